package app.model;

import java.util.List;

/**
 * A sticker group of the server's list: its name (also its folder on disk) and its stickers.
 */
public class StickerGroup {
    public String name;
    public List<StickerItem> items;
}
