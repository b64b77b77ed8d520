/*
 * Stand-in for Glide 4's entry point, which is served only as an AAR. Only the chain the image
 * views call: with(view).load(url)...into(imageView).
 */
package com.bumptech.glide;

import android.view.View;

public class Glide {

    /**
     * Ignores the view, which real Glide uses to tie requests to a lifecycle.
     */
    public static RequestManager with(View view) {
        return new RequestManager();
    }
}
