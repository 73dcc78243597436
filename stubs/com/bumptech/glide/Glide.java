// Stand-in for com.bumptech.glide.Glide: with(context or fragment) starts an image request.
package com.bumptech.glide;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class Glide {
    public static RequestManager with(Context context) {
        // Unlike Glide, each call gives a new, lifecycle-free manager.
        return new RequestManager(context);
    }

    public static RequestManager with(Fragment fragment) {
        if (fragment.getContext() == null) {
            throw new NullPointerException("You cannot start a load on a fragment before it is attached");
        }
        return new RequestManager(fragment.getContext());
    }
}
