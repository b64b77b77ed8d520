/*
 * Exercises GdtSplashAgent's two paths. openSplash shows straight into SDKManager's splash layer
 * and reports splash tracks, while loadSplash and openCachedSplash go through an ADParam and show
 * in a container. The SDK's splash lasts splashMillis, 5000 ms by default, which the idleFor calls
 * step past.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;

import java.util.List;

public class GdtSplashAgentTest extends GdtTestSupport {

    @Test
    public void openSplashShowsInTheSplashLayerTracksOnlyItsOwnCloseAndAnEmptyCodeClosesAtOnce() {
        GdtSplashAgent agent = new GdtSplashAgent();
        agent.openSplash("s1", "app1", "main");
        ViewGroup layer = SDKManager.getInstance().getLayout("splash");
        idle();
        assertEquals(1, layer.getChildCount());
        // The direct path reports the three splash tracks in order, and the splash is the layer's
        // only child.
        assertEquals(List.of("ad_splash LOADDATA", "ad_splash LOADSUCC", "ad_splash SHOW"), events);

        idleFor(5000);
        assertEquals(0, layer.getChildCount());
        assertTrue(events.contains("ad_splash CLOSE"));

        events.clear();
        ADParam cached = param("code", "s2");
        agent.loadSplash(cached);
        idle();
        agent.openCachedSplash(cached, new ADContainer(activity));
        idle();
        idleFor(5000);
        assertEquals(ADParam.ADItemStaus_Closed, cached.getStatus());
        // A cached splash closes through its request's status, and the direct path's CLOSE track
        // must not fire for it.
        assertFalse(events.contains("ad_splash CLOSE"));

        events.clear();
        GdtSplashAgent other = new GdtSplashAgent();
        // An empty code ends the open at once: opening is false before any idle, and nothing is
        // added or reported.
        other.openSplash("", "app1", "main");
        assertFalse(other.opening);
        idle();
        assertEquals(0, layer.getChildCount());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aCachedSplashShowsInTheContainerAndIsToldItWon() throws Exception {
        GdtSplashAgent agent = new GdtSplashAgent();
        ADParam p = param("code", "s1", "bidding", "1");
        agent.loadSplash(p);
        // The ad is taken from the agent's adCache by request id so its notices can be checked
        // after the show.
        SplashAD ad = GdtTestSupport.<SparseArray<SplashAD>>field(agent, "adCache").get(p.getId());
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());

        agent.openCachedSplash(p, new ADContainer(activity));
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        // Showing a bidding splash gives it the win notice with the ecpm of 100.
        assertEquals(List.of("win 100"), ad.notices);

        idleFor(5000);
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertTrue(events.contains("ad_openSuccess"));
    }

    @Test
    public void aCachedSplashPastItsTimeoutClosesOnItsOwnTimerAsOpened() {
        // Each splash now lasts 10 s, so a close that comes sooner cannot be the SDK's own end.
        GDTAdSdk.splashMillis = 10000;
        GdtSplashAgent agent = new GdtSplashAgent();
        ADParam first = param("code", "s1");
        ADParam second = param("code", "s1");
        agent.loadSplash(first);
        agent.loadSplash(second);
        idle();
        agent.openCachedSplash(first, new ADContainer(activity));
        idle();
        // Opens the second while the first has been showing for 3 s.
        idleFor(3000);
        agent.openCachedSplash(second, new ADContainer(activity));
        idle();
        idleFor(3000);
        assertEquals(ADParam.ADItemStaus_Opened, second.getStatus());

        idleFor(3000);
        // Closed 3 to 6 s after its open, well before its 10 s splash would end, and still
        // reported with openSuccess.
        assertEquals(ADParam.ADItemStaus_Closed, second.getStatus());
        assertTrue(events.contains("ad_openSuccess"));
    }
}
