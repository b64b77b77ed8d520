package com.brilavan.ad.common;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A container that shows the ad inside a parent the caller gives.
 */
public class ADSubContainter extends ADContainer {

    private final ViewGroup parent;

    public ADSubContainter(Activity activity, ViewGroup parent) {
        super(activity);
        this.parent = parent;
    }

    @Override
    public ViewGroup getParent() {
        // Replaces the content frame, so addADView puts the ad inside the caller's own view group.
        return parent;
    }
}
