package app.model;

/**
 * One template in the template list: its preview image and the link of its JSON.
 */
public class Topic {
    public String path;
    public String link;
}
