/*
 * Drives GdtBannerAgent through prepare, show and close on the ad SDK's banner, with and without
 * bidding. A bidding request loads at prepare and is told it won, with the price, when shown; a
 * request that loses its bid is told the loss. Each banner's notices list holds every win or loss
 * notice it was given.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.ad.gdt.R;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;

import java.util.List;

public class GdtBannerAgentTest extends GdtTestSupport {

    @Test
    public void biddingBannerShowsInTheContainerClosesAndALossIsTold() throws Exception {
        GdtBannerAgent agent = new GdtBannerAgent();
        ADParam p = param("code", "b1", "bidding", "1");
        agent.prepareBanner(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());

        agent.showBanner(p, new ADContainer(activity));
        idle();
        ViewGroup box = activity.findViewById(R.id.dn_id_banner);
        UnifiedBannerView banner = (UnifiedBannerView) box.getChildAt(0);
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        assertTrue(events.contains("ad_openSuccess"));
        // The win notice carries the ecpm of 100 that the support class resets to after each test.
        assertEquals(List.of("win 100"), banner.notices);

        agent.closeBanner(p);
        assertNull(box.getParent());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());

        // An ecpm of 0 makes the bid lose, so the agent sends a loss notice instead of a win.
        GDTAdSdk.ecpm = 0;
        ADParam lost = param("code", "b1", "bidding", "1");
        agent.prepareBanner(lost);
        // The agent keeps its banners in bannerViewMap keyed by request id; the test reads it by
        // reflection to inspect the notices.
        UnifiedBannerView lostBanner = GdtTestSupport.<SparseArray<UnifiedBannerView>>field(agent, "bannerViewMap").get(lost.getId());
        idle();
        // The loss notice is recorded with the fixed arguments 1, 1 and 2.
        assertEquals(List.of("loss 1 1 2"), lostBanner.notices);
    }

    @Test
    public void aBannerWithoutBiddingLoadsAtShowAndNoFillFailsTheOpen() {
        GdtBannerAgent agent = new GdtBannerAgent();
        ADParam p = param("code", "b2");
        agent.prepareBanner(p);
        // Without bidding the status is LoadSuccess right after prepare, with no idle, as the real
        // load waits for show.
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        agent.showBanner(p, new ADContainer(activity));
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());

        // Code 0 gets no fill from the SDK, so the open fails with error 5004.
        ADParam empty = param("code", "0");
        agent.prepareBanner(empty);
        agent.showBanner(empty, new ADContainer(activity));
        idle();
        assertTrue(events.get(events.size() - 1).startsWith("ad_openFail 5004:"));
    }
}
