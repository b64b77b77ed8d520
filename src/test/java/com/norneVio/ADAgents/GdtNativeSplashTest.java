/*
 * Checks GdtNativeSplash's overlay: a served image renders with a 5-second countdown that then
 * removes the overlay. A load with no ad closes the overlay as a failure, and its countdown does
 * not cut short a later splash.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.ad.gdt.R;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;

public class GdtNativeSplashTest extends GdtTestSupport {

    @Test
    public void rendersTheFetchedImageWithTheCountdownThenRemovesTheOverlay() throws Exception {
        GDTAdSdk.imageUrl = serve("/splash.png", png());
        GdtNativeSplash splash = new GdtNativeSplash();
        // The image is fetched on another thread, so the test waits for the SHOW event while
        // idling.
        splash.loadSplash("s1", "app1", "1");
        waitFor(() -> events.contains("ad_splash SHOW"));
        assertTrue(events.contains("ad_splash LOADSUCC"));
        assertNotNull(((ImageView) activity.findViewById(R.id.img_vertical_big)).getDrawable());
        // The countdown starts at 5, and the overlay goes after 5000 ms.
        assertEquals("5", ((TextView) activity.findViewById(R.id.countDownView)).getText().toString());

        idleFor(5000);
        assertNull(activity.findViewById(R.id.countDownView));
        assertFalse(splash.splashShowing);
    }

    @Test
    public void noAdClosesTheOverlayAsAFailureAndItsCountdownStopsWithIt() throws Exception {
        GdtNativeSplash splash = new GdtNativeSplash();
        splash.loadSplash("0", "app1", "1");
        // The overlay is added at once, before any load result arrives.
        assertNotNull(activity.findViewById(R.id.countDownView));
        idle();
        assertTrue(events.contains("ad_splash LOADFAIL"));
        // The failure removes the countdown view together with the overlay and clears
        // splashShowing.
        assertNull(activity.findViewById(R.id.countDownView));
        assertFalse(splash.splashShowing);

        // A splash loaded 2 s later keeps its own 5 s: the failed one's countdown ends nothing.
        GDTAdSdk.imageUrl = serve("/splash.png", png());
        idleFor(2000);
        splash.loadSplash("s1", "app1", "1");
        waitFor(() -> events.contains("ad_splash SHOW"));
        // At 4 s into the new splash, inside its 5 s, the countdown view must still be present.
        idleFor(4000);
        assertNotNull(activity.findViewById(R.id.countDownView));
    }
}
