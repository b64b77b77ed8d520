/*
 * Covers the Headline banner adapter. A loaded banner is shown at the bottom of the activity
 * content and then closed. Bid notices are checked at show and on loss, and the primeRit marker on
 * drop-count requests. Failures are checked for no ad, an empty code and a changed activity.
 * cached reads the adapter's adCache entry for a request to reach the SDK ad object.
 */
package com.ad.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class HeadlineBannerAdapterTest extends HeadlineTestBase {

    private final HeadlineBannerAdapter banner = new HeadlineBannerAdapter();

    @Test
    public void aBannerShowsAtTheBottomAndCloses() {
        ADParam p = param("code", "b1", "sid", "s1", "type", "banner");
        banner.loadBanner(p);
        // Read without idle, so a non-bidding banner load succeeds at once.
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        banner.showBanner(p, new ADContainer(activity));
        idle();

        // The banner view carries the id dn_id_banner, is added straight to the content and is
        // centred along the bottom edge.
        View view = activity.findViewById(R.id.dn_id_banner);
        assertSame(content(), view.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        assertTrue(events.contains("ad_openSuccess"));

        banner.closeBanner(p);
        // closeBanner detaches the view and marks the request Closed.
        assertNull(view.getParent());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
    }

    @Test
    public void aWonBidIsToldAtShowAndALostBidIsToldItsLoss() throws Exception {
        ADParam won = param("code", "b2", "sid", "s2", "bidding", "1");
        banner.loadBanner(won);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, won.getStatus());
        TTNativeExpressAd wonAd = cached(banner, "adCache", won);
        banner.showBanner(won, new ADContainer(activity));
        idle();
        // After show, the won ad carries a win price of 100.0.
        assertEquals(100.0, wonAd.winPrice, 0);
        assertEquals(ADParam.ADItemStaus_Opened, won.getStatus());

        // A price of 0 makes the next bid lose.
        TTAdSdk.price = 0;
        ADParam lost = param("code", "b3", "sid", "s2", "bidding", "1");
        banner.loadBanner(lost);
        // One task caches the ad so the test can capture it before settlement drops it.
        runOneTask();
        TTNativeExpressAd lostAd = cached(banner, "adCache", lost);
        idle();
        assertEquals(1.0, lostAd.lossPrice, 0);
        // The loss reaches the ad with price 1.0 and reason 102, and the cache entry is removed.
        assertEquals("102", lostAd.lossReason);
        assertNull(cached(banner, "adCache", lost));
    }

    @Test
    public void everyDropCountthBiddingRequestCarriesThePrimeRit() throws Exception {
        List<AdSlot> slots = new ArrayList<>();
        // Four bidding requests share sessionId 7, with drop_flag 1 and drop_count 3.
        for (int i = 1; i <= 4; i++) {
            ADParam p = param("code", "r" + i, "sid", "s", "bidding", "1", "sessionId", "7",
                    "strategy_extra", "{\"drop_flag\":1,\"drop_count\":3}");
            banner.loadBanner(p);
            idle();
            slots.add(((TTNativeExpressAd) cached(banner, "adCache", p)).slot);
        }
        assertNull(slots.get(0).primeRit);
        assertNull(slots.get(1).primeRit);
        // Only the third request carries primeRit, set to the first request's code r1, together
        // with adloadSeq 7 from the sessionId.
        assertEquals("r1", slots.get(2).primeRit);
        assertEquals(7, slots.get(2).adloadSeq);
        assertNull(slots.get(3).primeRit);
    }

    @Test
    public void failuresReachTheRequest() {
        ADParam bid = param("code", "0", "sid", "s", "bidding", "1");
        banner.loadBanner(bid);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadFail, bid.getStatus());
        // A bid on code 0 gets no ad and fails with code -1.
        assertTrue(events.contains("ad_loadFail -1:no ad for code id '0'"));

        // Showing an empty code that was never loaded fails the open with the same code.
        banner.showBanner(param("code", "", "sid", "s"), new ADContainer(activity));
        idle();
        assertTrue(events.contains("ad_openFail -1:no ad for code id ''"));

        // Building a second activity changes the current one, so showing in the old activity
        // fails.
        Robolectric.buildActivity(Activity.class).setup();
        banner.showBanner(param("code", "b4", "sid", "s"), new ADContainer(activity));
        idle();
        assertTrue(events.contains("ad_openFail : current activity is changed"));
    }
}
