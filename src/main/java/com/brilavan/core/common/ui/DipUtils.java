/*
 * Converts between dp and pixels, rounding to nearest. For example, 10 dp at density 2.75 gives
 * 27.5 + 0.5, which becomes 28 px.
 */
package com.brilavan.core.common.ui;

import android.content.Context;

public class DipUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
