package app.cover.core.model;

import app.cover.core.ui.widget.ImageStickerView;
import app.cover.core.ui.widget.TextStickerView;

import com.zaldavex.maker.ui.edit.EditActivity;

import java.util.List;

/**
 * What SaveEditTask saves: the layout id and name, its text and image layers and the canvas.
 */
public class SaveRequest {
    public String id;
    public String name;
    public List<TextStickerView> textViews;
    public List<ImageStickerView> imageViews;
    public EditActivity.EditCanvasView canvasView;
}
