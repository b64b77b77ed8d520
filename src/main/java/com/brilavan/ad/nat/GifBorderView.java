package com.brilavan.ad.nat;

import android.content.Context;

import pl.droidsonroids.gif.GifImageView;

/**
 * The caller's animated border around a native ad; agents leave it out of the click views.
 */
public class GifBorderView extends GifImageView {

    public GifBorderView(Context context) {
        super(context);
    }
}
