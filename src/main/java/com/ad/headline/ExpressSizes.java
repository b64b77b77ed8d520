package com.ad.headline;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and in dp, as the agents ask the SDK for ads that fill it.
 */
public class ExpressSizes {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getPixelWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getPixelHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * A length in pixels as dp, e.g. 1920 px at density 3.0 gives 640.
     */
    public static float getDpHeight(Context context, int px) {
        // Float division keeps the fraction, e.g. 1080 px at density 2.75 gives about 392.73.
        return px / metrics(context).density;
    }

    public static float getDpWidth(Context context) {
        return getPixelWidth(context) / metrics(context).density;
    }

    public static float getExpressHeight(Context context) {
        // The whole screen height in dp, e.g. 2340 px at density 2.75 gives about 850.91.
        return getDpHeight(context, getPixelHeight(context));
    }
}
