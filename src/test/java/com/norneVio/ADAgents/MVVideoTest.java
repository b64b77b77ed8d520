/*
 * Checks MVVideo's reward video on common and bidding requests. A full view rewards at the end
 * card and closes with openSuccess, while a show error or leaving the app early fails the open.
 * Bids that fail, lose or time out leave nothing to open. Win and loss notices are compared in
 * full.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;

import android.content.ComponentCallbacks2;

import com.brilavan.ad.common.ADParam;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBRewardVideoHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MVVideoTest extends MintegralTestBase {

    private final MVVideo video = new MVVideo();

    private void loadAndOpen(ADParam p) {
        video.loadVideo(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        video.openVideo(p);
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
    }

    @Test
    public void commonAndBidRequestsRewardAtTheEndCardAndCloseWithOpenSuccess() {
        // A common request with a tradeId and a bidding one run the same steps; events is cleared
        // per request so each run is compared alone.
        for (ADParam p : new ADParam[]{param("code", "unit1", "tradeId", "t1"), param("code", "unit2", "bidding", "1")}) {
            events.clear();
            loadAndOpen(p);
            idleFor(15000);
            assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
            List<String> played = List.of("ad_dataLoaded", "ad_loadSuccess", "ad_show", "ad_reward", "ad_openSuccess", "ad_close");
            // A bidding request has biddingLoaded as its first event, so the comparison skips it.
            assertEquals(played, p.isBidding() ? events.subList(1, events.size()) : events);
        }
        // After the loop, events holds only the bidding request's run.
        assertEquals("ad_biddingLoaded 780", events.get(0));
        assertEquals(List.of("win notice for token-unit2 price 1.2"), notices());
    }

    @Test
    public void aShowFailureFailsTheOpenAndClosesTheRequest() {
        // Every show now fails with this message, for the common and the bidding request alike.
        MBRewardVideoHandler.showError = "show failed";
        for (ADParam p : new ADParam[]{param("code", "unit6"), param("code", "unit7", "bidding", "1")}) {
            video.loadVideo(p);
            idle();
            // Load events are dropped so only the open's events are compared.
            events.clear();
            video.openVideo(p);
            idle();
            assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
            assertEquals(List.of("ad_openFail :show failed", "ad_close"), events);
        }
    }

    @Test
    public void anIncompleteViewGetsNoRewardAndFailsTheOpen() {
        ADParam p = param("code", "unit3");
        loadAndOpen(p);
        events.clear();
        // The user leaves the app before the video ends.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // After the app's UI was hidden the view counts as not complete, so no reward is given and
        // the open fails before the close.
        idleFor(15000);
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertEquals(List.of("ad_openFail :video is not complete", "ad_close"), events);
    }

    @Test
    public void failedAndLostBidsLoadNothingAndLostOrTimedOutOnesGetTheLossNotice() {
        ADParam failed = param("code", "0", "bidding", "1");
        video.loadVideo(failed);
        idle();
        assertEquals(0, failed.getPrice());
        // A failed bid records price 0 and leaves the request Idle, so the open finds no video.
        assertEquals(ADParam.ADItemStaus_Idle, failed.getStatus());
        video.openVideo(failed);
        assertEquals(List.of("ad_biddingLoaded 0", "ad_openFail :openVideo not ready or video is null!", "ad_close"), events);

        BidManager.price = "0";
        video.loadVideo(param("code", "unit4", "bidding", "1"));
        idle();
        // The lost bid gets its loss notice during the load, without any open.
        assertEquals(List.of("loss notice for token-unit4 price 0: bidPriceNotHighest"), notices());

        BidManager.price = "2";
        ADParam timedOut = param("code", "unit5", "bidding", "1");
        video.loadVideo(timedOut);
        idle();
        // Clearing a won bid after its timeout drops the video and sends a loss notice with its
        // price of 2.
        video.clearTimeOutAd(timedOut);
        events.clear();
        video.openVideo(timedOut);
        assertEquals(List.of("ad_openFail :openVideo not ready or video is null!", "ad_close"), events);
        assertEquals(List.of("loss notice for token-unit4 price 0: bidPriceNotHighest",
                "loss notice for token-unit5 price 2: bidPriceNotHighest"), notices());
    }

    @Test
    public void aFailedCommonLoadIsReported() {
        // An empty code is a common request that gets no fill, reported as a single loadFail
        // event.
        ADParam p = param("code", "");
        video.loadVideo(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadFail, p.getStatus());
        assertEquals(List.of("ad_loadFail :no fill for ''"), events);
    }
}
