/*
 * Checks the Headline plaque agent end to end. A load fills the request's native data with a
 * model-rendered express ad, and registering its view reports the win and opens the request. A
 * dislike click or a release then ends the request. Both tests reach the SDK ad object through the
 * agent's adCache and assert on the prices and flags it recorded.
 */
package com.ad.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import org.junit.Test;

import java.util.ArrayList;

public class HeadlinePlaqueAdTest extends HeadlineTestBase {

    private final HeadlinePlaqueAd plaque = new HeadlinePlaqueAd();

    @Test
    public void aRegisteredPlaqueIsToldItsWinAndItsDislikeClosesThePosition() {
        ADParam p = param("code", "p1", "sid", "s", "openType", "plaque", "positionName", "pos",
                "width", "300", "bidding", "1");
        plaque.loadAd(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        NativeAdData data = p.getNativeData();
        assertEquals("model", data.getRenderType());
        // The width given as "300" is read back as "300.0", so the load rewrites the width
        // parameter as a float string.
        assertEquals("300.0", p.getValue("width"));
        TTNativeExpressAd ad = plaque.adCache.get(p.getId());

        FrameLayout layout = new FrameLayout(activity);
        layout.addView(data.getMediaView());
        content().addView(layout);
        data.registerView(new ViewBinder(layout), new ArrayList<View>(), null);
        // Registering the view is what reports the win. The price 100 matches the TTAdSdk.price
        // value the base class resets after each test.
        assertEquals(100.0, ad.winPrice, 0);
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());

        ((ViewGroup) data.getMediaView()).getChildAt(0).performClick();
        idle();
        assertNull(layout.getParent());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertTrue(events.contains("ad_openSuccess"));
        assertTrue(ad.destroyed);
        assertNull(plaque.adCache.get(p.getId()));
    }

    @Test
    public void releasingAnUnusedBidTellsItsLoss() {
        ADParam p = param("code", "p2", "sid", "s", "width", "0", "bidding", "1");
        plaque.loadAd(p);
        idle();
        TTNativeExpressAd ad = plaque.adCache.get(p.getId());
        plaque.releaseAd(p);
        // The unused bid is reported as a loss at 101 with reason "102", against the default price
        // of 100.
        assertEquals(101.0, ad.lossPrice, 0);
        assertEquals("102", ad.lossReason);
        assertNull(plaque.adCache.get(p.getId()));
    }
}
