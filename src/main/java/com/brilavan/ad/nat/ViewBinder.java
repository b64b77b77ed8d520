package com.brilavan.ad.nat;

import android.view.View;

/**
 * The caller's layout that a native ad is rendered into.
 */
public class ViewBinder {

    private final View layoutView;

    public ViewBinder(View layoutView) {
        this.layoutView = layoutView;
    }

    /**
     * The layout view given at construction.
     */
    public View getLoayView() {
        return layoutView;
    }
}
