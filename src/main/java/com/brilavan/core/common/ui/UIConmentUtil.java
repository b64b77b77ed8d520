package com.brilavan.core.common.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

public class UIConmentUtil {

    /**
     * Detaches a view from its parent; a null or detached view is left as it is.
     */
    public static void removeView(View view) {
        // A view whose parent is not a ViewGroup is also left attached.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Empties a container of the views put into it.
     */
    public static void removeViewGroup(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // Removes every child, whoever added it. A null container is ignored.
            viewGroup.removeAllViews();
        }
    }

    public static boolean isScreenPortrait(Activity activity) {
        // Landscape, square or undefined orientation all count as not portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
