/*
 * Decodes a resource into a bitmap and scales bitmaps to a fixed size.
 */
package com.brilavan.core.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap getBitmapFromResource(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    public static Bitmap changeBitmapSize(Bitmap bitmap, int width, int height) {
        // A null bitmap, as from a failed decode, passes straight through.
        if (bitmap == null) {
            return null;
        }
        // The bitmap is stretched to exactly width by height with filtering, so the aspect ratio
        // is not kept.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
