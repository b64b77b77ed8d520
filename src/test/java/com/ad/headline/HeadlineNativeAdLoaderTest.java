/*
 * Covers the Headline native loader. It checks the fields of delivered native data and opening and
 * clicks through registered views. It also checks bid notices, the render type chosen from the
 * SDK's image mode, loads with a missing sessionId or no media extras, and the shark media view
 * for one sid. load runs loadAd and then idles, so each returned request is already settled.
 */
package com.ad.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.norneVio.HeadlineNativeAD.HeadlineNativeSharkView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HeadlineNativeAdLoaderTest extends HeadlineTestBase {

    private final HeadlineNativeAdLoader loader = new HeadlineNativeAdLoader();

    /**
     * Returns the request after idle, so its status and native data can be read at once.
     */
    private ADParam load(String... keyValues) {
        ADParam p = param(keyValues);
        loader.loadAd(p);
        idle();
        return p;
    }

    @Test
    public void nativeDataIsDeliveredAndItsRegisteredViewsReportShowAndClick() {
        ADParam p = load("code", "n1", "sid", "s1", "openType", "msg", "positionName", "home");
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        NativeAdData data = p.getNativeData();
        assertEquals("Headline ad n1", data.getTitle());
        assertNotNull(data.getDesc());
        assertNotNull(data.getButtonText());
        // The icon URL ends with the request's code, here /n1/icon.png.
        assertTrue(data.getIconUrl().endsWith("/n1/icon.png"));
        assertEquals(1, data.getImageList().size());
        assertNotNull(data.getAdLogo());
        // A single image gives the render type SignleImg.
        assertEquals("SignleImg", data.getRenderType());

        FrameLayout layout = new FrameLayout(activity);
        Button button = new Button(activity);
        layout.addView(button);
        content().addView(layout);
        data.registerView(new ViewBinder(layout), List.of(button), null);
        idle();
        // Registering views that are attached to the content opens the request; a click on a
        // registered button then reports ad_click.
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        assertTrue(events.contains("ad_openSuccess"));
        button.performClick();
        idle();
        assertEquals("ad_click", events.get(events.size() - 1));
    }

    @Test
    public void aWonBidIsToldAtRegistrationAndALostBidIsToldItsLoss() throws Exception {
        ADParam won = load("code", "n2", "sid", "s", "bidding", "1");
        TTFeedAd wonAd = cached(loader, "feedAds", won);
        // No win notice is sent at load. It arrives at registration with price 100.0.
        assertNull(wonAd.winPrice);
        won.getNativeData().registerView(new ViewBinder(new FrameLayout(activity)), new ArrayList<View>(), null);
        assertEquals(100.0, wonAd.winPrice, 0);

        TTAdSdk.price = 0;
        ADParam lost = param("code", "n3", "sid", "s", "bidding", "1");
        loader.loadAd(lost);
        // One task caches the feed ad so the test can capture it before the loss removes it.
        runOneTask();
        TTFeedAd lostAd = cached(loader, "feedAds", lost);
        idle();
        // The loss carries price 1.0; no native data is delivered and the entry is dropped.
        assertEquals(1.0, lostAd.lossPrice, 0);
        assertNull(lost.getNativeData());
        assertNull(cached(loader, "feedAds", lost));
    }

    @Test
    public void theRenderTypeFollowsTheImageModeAndAnUnknownModeFails() {
        // Image mode 4 gives GroupImgs with three images, 5 gives video with a media view, and 1
        // is unknown and fails the load.
        TTAdSdk.imageMode = 4;
        NativeAdData group = load("code", "n4", "sid", "s").getNativeData();
        assertEquals("GroupImgs", group.getRenderType());
        assertEquals(3, group.getImageList().size());

        TTAdSdk.imageMode = 5;
        NativeAdData video = load("code", "n5", "sid", "s").getNativeData();
        assertEquals("video", video.getRenderType());
        assertNotNull(video.getMediaView());

        TTAdSdk.imageMode = 1;
        ADParam unknown = load("code", "n6", "sid", "s");
        assertEquals(ADParam.ADItemStaus_LoadFail, unknown.getStatus());
        assertTrue(events.contains("ad_loadFail :Unknown renderType"));
    }

    @Test
    public void noSessionIdUnderTheDropFlagOrNoMediaExtrasStillDeliversTheData() {
        // drop_flag with no sessionId still loads, and with mediaExtras turned off native data is
        // still delivered.
        ADParam p = load("code", "n9", "sid", "s", "strategy_extra", "{\"drop_flag\":1}");
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        TTAdSdk.mediaExtras = false;
        assertNotNull(load("code", "n10", "sid", "s").getNativeData());
    }

    @Test
    public void aY1ySidGetsASharkViewOfItsFirstImage() {
        // Sid s gets no media view, while sid ay1yb gets a HeadlineNativeSharkView.
        assertNull(load("code", "n7", "sid", "s").getNativeData().getMediaView());
        View media = load("code", "n8", "sid", "ay1yb").getNativeData().getMediaView();
        assertTrue(media instanceof HeadlineNativeSharkView);
    }
}
