/*
 * Reports the display's width and height in pixels as a Size, from the context's resources.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtil {

    /**
     * The display's size in pixels.
     */
    public static Size getDisplaySize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }
}
