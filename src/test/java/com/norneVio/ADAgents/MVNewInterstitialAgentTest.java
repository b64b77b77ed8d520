/*
 * Checks MVNewInterstitialAgent on common and bidding requests: a load then an open reach Opened
 * and, 15 s on, Closed, with the events and bid notices compared in full. Bids that fail, lose on
 * price or are cleared after timing out leave nothing to open. Each lost or cleared bid gets
 * exactly one loss notice.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.mbridge.msdk.mbbid.out.BidManager;

import org.junit.Test;

import java.util.List;

public class MVNewInterstitialAgentTest extends MintegralTestBase {

    /**
     * JUnit creates a new test instance per test method, so each test gets its own agent.
     */
    private final MVNewInterstitialAgent agent = new MVNewInterstitialAgent();

    private void loadAndOpen(ADParam p) {
        agent.loadNewInterstitial(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        agent.openNewInterstitial(p, new ADContainer(activity));
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        // 15 s covers the whole ad, after which it has closed by itself.
        idleFor(15000);
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
    }

    @Test
    public void commonRequestLoadsShowsAndClosesWithOpenSuccess() {
        loadAndOpen(param("code", "unit1", "type", "plaque"));
        assertEquals(List.of("ad_dataLoaded", "ad_loadSuccess", "ad_show", "ad_openSuccess", "ad_close"), events);
    }

    @Test
    public void wonBidLoadsFromItsTokenAndOpensWithTheWinNotice() {
        loadAndOpen(param("code", "unit2", "bidding", "1"));
        // A bidding request reports biddingLoaded with its price in place of dataLoaded.
        assertEquals(List.of("ad_biddingLoaded 780", "ad_loadSuccess", "ad_show", "ad_openSuccess", "ad_close"), events);
        assertEquals(List.of("win notice for token-unit2 price 1.2"), notices());
    }

    @Test
    public void failedLostAndTimedOutBidsLoadNothingAndLostOnesGetTheLossNotice() {
        ADParam failed = param("code", "0", "bidding", "1");
        agent.loadNewInterstitial(failed);
        idle();
        // Code 0 fails the bid, so only biddingLoaded with 0 is reported and no load follows.
        assertEquals(List.of("ad_biddingLoaded 0"), events);

        // A bid price of 0 loses: the request stays Idle and the loss is noticed with reason
        // bidPriceNotHighest.
        BidManager.price = "0";
        ADParam lost = param("code", "unit3", "bidding", "1");
        agent.loadNewInterstitial(lost);
        idle();
        assertEquals(ADParam.ADItemStaus_Idle, lost.getStatus());
        assertEquals(List.of("loss notice for token-unit3 price 0: bidPriceNotHighest"), notices());

        // Price 2 wins the bid, so the ad loads; clearTimeOutAd then drops it and sends a loss
        // notice.
        BidManager.price = "2";
        ADParam timedOut = param("code", "unit4", "bidding", "1");
        agent.loadNewInterstitial(timedOut);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, timedOut.getStatus());
        agent.clearTimeOutAd(timedOut);
        assertEquals("loss notice for token-unit4 price 2: bidPriceNotHighest", notices().get(1));
        events.clear();
        agent.openNewInterstitial(timedOut, new ADContainer(activity));
        // The cleared ad can't be opened: the open fails and the request closes.
        assertEquals(List.of("ad_openFail :MNewInterstitialAgent picture is not ready or is null", "ad_close"), events);
        // Opening the cleared request sends no further notice.
        assertEquals(2, notices().size());
    }

    @Test
    public void aFailedLoadLeavesNothingToOpenSoTheOpenFailsAndCloses() {
        ADParam p = param("code", "0");
        agent.loadNewInterstitial(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadFail, p.getStatus());
        agent.openNewInterstitial(p, new ADContainer(activity));
        idle();
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        // A non-bidding load of code 0 reports no fill, and opening it then fails and closes.
        assertEquals(List.of("ad_loadFail :no fill for '0'",
                "ad_openFail :MNewInterstitialAgent picture is not ready or is null", "ad_close"), events);
    }
}
