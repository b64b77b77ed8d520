package com.brilavan.ad.util;

import android.util.DisplayMetrics;

import com.brilavan.ad.common.SDKManager;

/**
 * The default width, in dp, of a native template ad: the screen's shorter side.
 */
public class NativeYuansUtil {

    public static int getYuansWidth() {
        DisplayMetrics dm = SDKManager.getInstance().getApplication().getResources().getDisplayMetrics();
        // The shorter side gives the same width in both orientations, e.g. 1080x2340 px at 2.75
        // gives 392. Needs SDKManager.init.
        return (int) (Math.min(dm.widthPixels, dm.heightPixels) / dm.density);
    }
}
