/*
 * Checks that a draw ad arrives as video native data sized to the screen in dp, opens once its
 * media view is attached, and reports clicks.
 */
package com.ad.headline;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;

import org.junit.Test;

public class HeadlineDrawAdTest extends HeadlineTestBase {

    @Test
    public void aRenderedDrawViewIsDeliveredAsNativeData() {
        ADParam p = param("code", "d1", "sid", "s", "type", "draw");
        new HeadlineDrawAd().loadAd(p);
        idle();

        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        NativeAdData data = p.getNativeData();
        assertEquals("video", data.getRenderType());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Pixel sizes are divided by density: 1080 px at density 2.0 gives "540.0".
        assertEquals(String.valueOf(dm.widthPixels / dm.density), p.getValue("width"));
        assertEquals(String.valueOf(dm.heightPixels / dm.density), p.getValue("height"));

        content().addView(data.getMediaView());
        idle();
        // Attaching the media view to the content is what opens the request.
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        data.getMediaView().performClick();
        idle();
        assertEquals("ad_click", events.get(events.size() - 1));
    }
}
