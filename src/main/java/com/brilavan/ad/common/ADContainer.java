/*
 * Places an ad view in a parent, which is by default the activity's content frame. ADSubContainter
 * swaps in a parent of the caller's own by overriding getParent.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Where an agent shows its ad view: the activity's content.
 */
public class ADContainer {

    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    protected ViewGroup getParent() {
        return activity.findViewById(android.R.id.content);
    }

    public void addADView(View view, String type) {
        FrameLayout.LayoutParams params;
        // A banner keeps its own height and sits at the bottom centre. Every other type covers the
        // whole parent.
        if ("banner".equals(type)) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        getParent().addView(view, params);
    }
}
