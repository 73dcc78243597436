package app.cover.core.adapter;

import java.util.List;

/**
 * The text-background images: "none" first, then asset paths. The chosen one is framed.
 */
public class StickerAdapter extends EffectAdapter {
    public StickerAdapter(List<String> stickers) {
        super(stickers);
        folder = "";
    }
}
