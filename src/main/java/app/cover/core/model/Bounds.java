/*
 * Holds a rectangle as four public, mutable float edges; it is Serializable so it is written along
 * with the templates that hold it.
 */
package app.cover.core.model;

import java.io.Serializable;

/**
 * A layer's rectangle in background-bitmap pixels.
 */
public class Bounds implements Serializable {
    public float left;
    public float top;
    public float right;
    public float bottom;

    /**
     * The edges are stored as given: nothing here checks that left <= right or that top <= bottom.
     */
    public Bounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
