/*
 * Checks the Headline splash agent that loads first and shows later. show() loads the ad, shows it
 * in the activity's content and returns the splash root. The tests end it by a skip click, by a
 * six-second timeout, or by releasing an unshown bid. sdkView digs the SDK's own view out of
 * splash_container so a test can click or remove it.
 */
package com.ad.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.bytedance.sdk.openadsdk.CSJSplashAd;

import org.junit.Test;

import java.util.Collections;

public class HeadlineSplashAd2Test extends HeadlineTestBase {

    private final HeadlineSplashAd2 splash = new HeadlineSplashAd2();

    /** Loads and shows a splash; gives its root. */
    private View show(ADParam p) {
        splash.loadSplashAd2(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        splash.showSplashAd(p, new ADContainer(activity));
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        View root = activity.findViewById(R.id.headline_splash_layout);
        assertSame(content(), root.getParent());
        return root;
    }

    private static ViewGroup sdkView(View root) {
        // The SDK's view is the first child of splash_container, and its own first child acts as
        // the skip button.
        return (ViewGroup) ((ViewGroup) root.findViewById(R.id.splash_container)).getChildAt(0);
    }

    @Test
    public void aShownSplashClosesOnSkipWithOpenSuccess() {
        ADParam p = param("code", "c2", "sid", "s", "type", "splash");
        View root = show(p);
        // The skip must report ad_openSuccess exactly once, as checked below.
        sdkView(root).getChildAt(0).performClick();
        idle();
        assertNull(root.getParent());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertEquals(1, Collections.frequency(events, "ad_openSuccess"));
    }

    @Test
    public void aShownSplashThatNeverClosesIsRemovedAfterSixSeconds() {
        ADParam p = param("code", "c3", "sid", "s");
        View root = show(p);
        ViewGroup sdkView = sdkView(root);
        ((ViewGroup) sdkView.getParent()).removeView(sdkView);
        idleFor(5900);
        assertSame(content(), root.getParent());
        idleFor(100);
        assertNull(root.getParent());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertTrue(events.contains("ad_openSuccess"));
    }

    @Test
    public void releasingAnUnusedBidTellsItsLoss() throws Exception {
        ADParam p = param("code", "c4", "sid", "s", "bidding", "1",
                "strategy_extra", "{\"drop_flag\":1}", "sessionId", "x");
        splash.loadSplashAd2(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        // The loaded ad's slot carries the request code "c4" as its primeRit. It is read from the
        // agent's splashAds array through cached().
        CSJSplashAd ad = cached(splash, "splashAds", p);
        assertEquals("c4", ad.slot.primeRit);
        // Releasing the unshown splash reports a loss at 101 and clears it from splashAds.
        splash.releaseSplashAd(p);
        assertEquals(101.0, ad.lossPrice, 0);
        assertNull(cached(splash, "splashAds", p));
    }
}
