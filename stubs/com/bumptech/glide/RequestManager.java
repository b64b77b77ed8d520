/*
 * Stand-in for Glide 4's RequestManager (see Glide.java).
 */
package com.bumptech.glide;

import android.graphics.drawable.Drawable;

/**
 * Requests are not tied to any lifecycle, and asGif yields a Drawable builder, where Glide's
 * yields a GifDrawable one.
 */
public class RequestManager {

    public RequestBuilder<Drawable> load(String url) {
        return new RequestBuilder<Drawable>(false).load(url);
    }

    public RequestBuilder<Drawable> asGif() {
        return new RequestBuilder<>(true);
    }
}
