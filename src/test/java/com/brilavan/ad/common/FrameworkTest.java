/*
 * Checks the shared ad framework through its public calls: ADParam's status changes and close
 * listener, bidding results posted to the main looper, events routed to the stats service hook,
 * SDKManager's activity tracking and layers, and ADContainer's banner placement. Each test builds
 * its requests with the base's param helper on the activity the base set up. One test replaces the
 * stats hook the base installed, so its events go only to its own local lists.
 */
package com.brilavan.ad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.core.common.router.ManagerService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrameworkTest extends AdTestBase {

    @Test
    public void statusFollowsTheRequestAndTheCloseListenerRunsOnce() {
        ADParam p = param("code", "c1");
        // An array so the lambda can change the count; the close listener must run on the first
        // setStatusClosed only.
        final int[] closes = {0};
        p.setmNativeDataColseListener(() -> closes[0]++);
        p.startLoad();
        assertEquals(ADParam.ADItemStaus_Loading, p.getStatus());
        // A failed load can still be followed by a successful one: the status is overwritten, not
        // held at LoadFail.
        p.setStatusLoadFail("1", "no fill");
        assertEquals(ADParam.ADItemStaus_LoadFail, p.getStatus());
        NativeAdData data = new NativeAdData(activity, p);
        p.setNativeDataLoadSuccess(data);
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        assertSame(data, p.getNativeData());
        p.onADShow();
        // onADShow moves the status to 5, which the test checks as a raw number.
        assertEquals(5, p.getStatus());
        p.setStatusClosed();
        // A second close must neither call the listener again nor move the status off Closed.
        p.setStatusClosed();
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertEquals(1, closes[0]);
    }

    @Test
    public void biddingSettlesOnTheMainLooper() {
        final List<String> results = new ArrayList<>();
        ADParam win = param("bidding", "1");
        ADParam loss = param("bidding", "1");
        // Both requests get the same callback shape; p == win tells which one reported, so results
        // name them a and b.
        for (final ADParam p : new ADParam[]{win, loss}) {
            p.setBiddingResult(new ADParam.BiddingResult() {
                @Override
                public void onWin() {
                    results.add((p == win ? "a" : "b") + " win");
                }

                @Override
                public void onFail() {
                    results.add((p == win ? "a" : "b") + " fail");
                }
            });
        }
        // A positive price wins and a price of zero fails, as the expected list shows.
        win.biddingLoaded(120);
        loss.biddingLoaded(0);
        // Neither callback runs inline: biddingLoaded posts the outcome to the main looper, so the
        // list stays empty until the looper idles.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Results come in posting order, so the winner's result comes first.
        assertEquals(List.of("a win", "b fail"), results);
    }

    @Test
    public void eventsReachTheRegisteredStatsService() {
        final List<String> events = new ArrayList<>();
        final List<HashMap<String, String>> values = new ArrayList<>();
        // Replaces the base's hook so this test sees the raw id and value map of each event.
        ManagerService.TjManagerServiceImp = (Context context, String id, HashMap<String, String> map) -> {
            events.add(id);
            values.add(map);
        };
        ADParam p = param("code", "c9", "sid", "s9", "type", "video");
        // Extra info set on the request is copied into each of its events' values, as the
        // request_id check below shows.
        p.setExtraInfo("request_id", "r1");
        p.onClicked();
        // splashTrack is static and has no request, so its status goes into the status key of the
        // values.
        ADParam.splashTrack("gdt", ADParam.EVENTStatus.SHOW, "c9");
        assertEquals(List.of("ad_click", "ad_splash"), events);
        assertEquals("r1", values.get(0).get("request_id"));
        assertEquals("s9", values.get(0).get("sid"));
        // The id value is the request's numeric id as a string.
        assertEquals(String.valueOf(p.getId()), values.get(0).get("id"));
        assertEquals("SHOW", values.get(1).get("status"));
    }

    @Test
    public void sdkManagerTracksTheActivityAndClosesARegisteredNativeView() {
        // The base's setup built and resumed an activity, which SDKManager took as its current
        // one.
        assertSame(activity, SDKManager.getInstance().getCurrentActivity());
        ViewGroup layer = SDKManager.getInstance().getLayout("splash");
        // getLayout caches by name: the same name gives the same layer, created in the current
        // activity.
        assertSame(layer, SDKManager.getInstance().getLayout("splash"));
        assertSame(activity, layer.getContext());

        NativeAdData data = new NativeAdData(activity, param("positionName", "home_msg"));
        final List<View> bound = new ArrayList<>();
        data.setRegisterListener((group, clickViews, params) -> bound.add(group));
        FrameLayout adView = new FrameLayout(activity);
        layer.addView(adView);
        // Registering with a ViewBinder over adView hands adView to the register listener as the
        // group.
        data.registerView(new ViewBinder(adView), new ArrayList<View>(), null);
        assertEquals(List.of(adView), bound);

        // Closing by positionName removes the registered view from its parent; the data was
        // created with home_msg.
        SDKManager.getInstance().closeYuansAD("home_msg");
        assertNull(adView.getParent());
        // The first call clears whatever change setup left, so the second reads false until the
        // current activity changes.
        SDKManager.getInstance().isBannerActivityChanged();
        assertFalse(SDKManager.getInstance().isBannerActivityChanged());
        // A second activity becomes current, and the flag then reports the change.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(other, SDKManager.getInstance().getCurrentActivity());
        assertTrue(SDKManager.getInstance().isBannerActivityChanged());
    }

    @Test
    public void containerPlacesABannerAtTheBottom() {
        // ADContainer adds a banner to the activity's content frame with bottom-center gravity and
        // wrapped height.
        View banner = new View(activity);
        new ADContainer(activity).addADView(banner, "banner");
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lp.height);
    }
}
