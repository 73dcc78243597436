package app.cover.core.adapter;

import java.util.List;

/**
 * The text-background images: "none" first, then asset paths. The chosen one is framed.
 */
public class TextBackgroundAdapter extends EffectAdapter {
    public TextBackgroundAdapter(List<String> backgrounds) {
        super(backgrounds);
        folder = "";
    }
}
