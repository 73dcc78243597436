package app.model;

/**
 * One picture that is fetched from the server and kept on disk: a sticker of a group, or a
 * background of the backgrounds list (read from its JSON, which gives thumb, path, fileName and
 * format).
 */
public class StickerItem {
    public String thumb;
    public boolean downloaded;
    public String group;
    public String fileName;
    public String path;
    public String format;
    public boolean loading;
    public boolean downloading;

    public StickerItem(String thumb, boolean downloaded, String group, String fileName, String path) {
        this.thumb = thumb;
        this.downloaded = downloaded;
        this.group = group;
        this.fileName = fileName;
        this.path = path;
    }
}
