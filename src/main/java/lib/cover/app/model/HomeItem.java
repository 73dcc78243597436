package lib.cover.app.model;

/**
 * One home pager page: the preview image path and the template link it opens.
 */
public class HomeItem {
    public String path;
    public String link;
}
