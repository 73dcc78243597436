// Stand-in for com.bumptech.glide.request.RequestOptions: override(width, height) of the loaded image.
package com.bumptech.glide.request;

public class RequestOptions {
    public int width;
    public int height;

    public RequestOptions override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
