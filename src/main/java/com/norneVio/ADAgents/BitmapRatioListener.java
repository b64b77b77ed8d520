/*
 * Records the height-to-width ratio of a decoded ad image on the shared agent; for example, a
 * bitmap 720 wide and 1280 tall gives about 1.78. Failed loads, null bitmaps and zero widths leave
 * the ratio unchanged.
 */
package com.norneVio.ADAgents;

import android.graphics.Bitmap;

import com.brilavan.core.common.img.PictureLoader;

class BitmapRatioListener implements PictureLoader.PictureBitmapListener {
    BitmapRatioListener(UnifiedAdListener unifiedListener) {
        this.unifiedListener = unifiedListener;
    }

    final UnifiedAdListener unifiedListener;

    @Override
    public void onLoadFail(String url, String errorMsg) {

    }

    @Override
    public void onLoadSuccess(String url, Bitmap bitmap) {
        if (bitmap != null && bitmap.getWidth() != 0) {
            unifiedListener.agent.imageRatio = (float) bitmap.getHeight() / bitmap.getWidth();
        }
    }
}
