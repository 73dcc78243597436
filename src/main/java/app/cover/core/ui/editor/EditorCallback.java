package app.cover.core.ui.editor;

/**
 * The editor screen, as the editor's parts know it. No member is called through it.
 */
public interface EditorCallback {
}
