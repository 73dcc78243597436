// Stand-in for com.bumptech.glide.request.target.Target: the thing a load is delivered to.
package com.bumptech.glide.request.target;

public interface Target<R> {
}
