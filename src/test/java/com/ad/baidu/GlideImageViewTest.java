/*
 * Checks that GlideImageView loads the image at its URL once laid out, and that its scale type is
 * FIT_CENTER.
 */
package com.ad.baidu;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;


import org.junit.Test;

import java.util.Base64;

public class GlideImageViewTest extends BaiduTestBase {

    /** A 3x2 red PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGN4pqEBQQxwFgBNMAdFEqavfwAAAABJRU5ErkJggg==");

    @Test
    public void layoutLoadsTheStillImageSetByUrl() throws Exception {
        GlideImageView view = new GlideImageView(activity);
        // serve returns a URL for the bytes, and the layout call that follows gives the view a
        // size.
        view.setImageUrl(serve("/ad.png", PNG));
        view.layout(0, 0, 60, 40);
        // The drawable arrives asynchronously, so the test waits for it instead of asserting at
        // once.
        waitFor(() -> view.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The bitmap keeps the image's own 3x2 size, not the 60x40 view size.
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
    }
}
