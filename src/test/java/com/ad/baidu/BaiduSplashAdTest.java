/*
 * Covers the Baidu splash: showing it in an ADSubContainter's parent, dismissing it after five
 * seconds, a bid that settles after a newer load has started, and showing with no container.
 */
package com.ad.baidu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSubContainter;

import org.junit.Test;

import java.util.List;

public class BaiduSplashAdTest extends BaiduTestBase {

    @Test
    public void aSplashShowsInTheSubContainersParentAndDismissesAfterFiveSeconds() {
        FrameLayout parent = new FrameLayout(activity);
        content().addView(parent);
        BaiduSplashAd splash = new BaiduSplashAd();
        ADParam p = param("code", "sp1", "type", "splash");
        splash.loadSplash(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());

        splash.showSplash(p, new ADSubContainter(activity, parent));
        idle();
        assertEquals(1, parent.getChildCount());
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        // At 4 s the splash is still open; 2 s more pass the five-second mark, so it is removed
        // and the request closed.
        idleFor(4000);
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        idleFor(2000);
        assertEquals(0, parent.getChildCount());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertEquals(List.of("ad_dataLoaded", "ad_loadSuccess", "ad_show", "ad_openSuccess", "ad_close"),
                eventsOf(p));
    }

    @Test
    public void aBidSettledAfterANewerLoadStartedStillLoadsItsOwnRequest() {
        BaiduSplashAd splash = new BaiduSplashAd();
        ADParam bid = param("code", "sp3", "type", "splash", "bidding", "1");
        splash.loadSplash(bid);
        // One task starts the bid's load, then the newer load begins before the bid settles. Both
        // requests must still end loaded, each with its own events.
        shadowOf(Looper.getMainLooper()).runOneTask();
        ADParam newer = param("code", "sp4", "type", "splash");
        splash.loadSplash(newer);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, bid.getStatus());
        assertEquals(List.of("ad_dataLoaded", "ad_loadSuccess"), eventsOf(newer));
    }

    @Test
    public void showingWithNoContainerFailsTheOpen() {
        BaiduSplashAd splash = new BaiduSplashAd();
        ADParam p = param("code", "sp2", "type", "splash");
        splash.loadSplash(p);
        idle();
        // A null container fails the open with the text checked below rather than throwing.
        splash.showSplash(p, null);
        idle();
        assertEquals("ad_openFail :adContainer is null", lastEventOf(p));
    }
}
