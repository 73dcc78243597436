package app.model;

/**
 * One size of the ratio list: its colour ("#rrggbb"), width, height and label. A label of null
 * marks a plain ratio, and 0 x 0 is the custom size.
 */
public class RatioItem {
    public String color;
    public int width;
    public int height;
    public String label;
    public boolean isInstagram;

    public RatioItem(String color, int width, int height, String label) {
        this.color = color;
        this.width = width;
        this.height = height;
        this.label = label;
    }
}
