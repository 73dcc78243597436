package app.cover.core.model;

import java.util.List;

/**
 * The layers of a template, or of a saved edit reopened in the editor.
 */
public class LayoutData {
    public String name;
    public List<TextTemplate> texts;
    public List<ImageTemplate> images;
}
