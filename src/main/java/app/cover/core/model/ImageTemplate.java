package app.cover.core.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * An image layer: its picture, where it sits, and its saved state. Written to default/<id>.dat
 * with ObjectOutputStream, so the bitmap is not serialized.
 */
public class ImageTemplate implements Serializable {
    public String id;
    /** The picture's path, relative to the server for a template. */
    public String path;
    public Bounds bounds;
    public String matrix;
    public String lock;
    public String hide;
    public transient Bitmap bitmap;

    public ImageTemplate(String id, String path, Bounds bounds) {
        this.id = id;
        this.path = path;
        this.bounds = bounds;
    }

    public String getLock() {
        return lock;
    }

    public String getPath() {
        return path;
    }
}
