/*
 * Checks the standalone Headline splash opened with a code, app id and key. It puts
 * headline_splash_layout in the SDK manager's splash layer and sets isSplashActive. It then either
 * shows and closes after five seconds or, for code "0", fails the load and removes the layout.
 */
package com.ad.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brilavan.ad.common.SDKManager;

import org.junit.Test;

import java.util.List;

public class HeadlineSplashAdTest extends HeadlineTestBase {

    private final HeadlineSplashAd splash = new HeadlineSplashAd();

    @Test
    public void theSplashShowsInTheSplashLayerAndIsRemovedWhenItCloses() {
        splash.openSplash("c1", "5001", "key");
        View layout = SDKManager.getInstance().getLayout("splash").findViewById(R.id.headline_splash_layout);
        assertNotNull(layout);
        assertTrue(splash.isSplashActive);

        idle();
        ViewGroup container = layout.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        // A load and a show give exactly these two events in this order, and place one SDK view in
        // the container.
        assertEquals(List.of("ad_splash LOADSUCC", "ad_splash SHOW"), events);
        // Five seconds of looper time end the splash, which removes the layout and clears
        // isSplashActive.
        idleFor(5000);
        assertNull(layout.getParent());
        assertFalse(splash.isSplashActive);
    }

    @Test
    public void aFailedLoadRemovesTheSplash() {
        // With code "0" the load fails, which logs LOADFAIL and removes the layout that openSplash
        // added.
        splash.openSplash("0", "5001", "key");
        View layout = activity.findViewById(R.id.headline_splash_layout);
        idle();
        assertEquals(List.of("ad_splash LOADFAIL"), events);
        assertNull(layout.getParent());
    }
}
