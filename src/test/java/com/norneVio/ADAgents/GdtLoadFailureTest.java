/*
 * Loads one bidding request with each of seven agents that load before showing. Both no fill and a
 * bid with no price must leave every request LoadFail, with exactly one load-fail event per agent.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;

import com.brilavan.ad.common.ADParam;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GdtLoadFailureTest extends GdtTestSupport {

    /** A bidding load of the code with each agent that loads ahead of its show. */
    private List<ADParam> loadWithEveryAgent(String code) {
        List<ADParam> params = new ArrayList<>();
        // Seven requests, one per agent in the order below; the returned list keeps that order.
        for (int i = 0; i < 7; i++) {
            params.add(param("code", code, "bidding", "1"));
        }
        new GdtBannerAgent().prepareBanner(params.get(0));
        new GdtInterstitialAgent().load(params.get(1));
        new GdtFullScreenAgent().load(params.get(2));
        new RewardVideoAgent().queueOrLoad(params.get(3));
        new GdtYuanAdLoader().loadAd(params.get(4));
        new NativeRendererAgent().loadAd(params.get(5));
        new GdtSplashAgent().loadSplash(params.get(6));
        // One idle lets every agent's callbacks run before the statuses are read.
        idle();
        return params;
    }

    @Test
    public void noFillFailsTheLoad() {
        for (ADParam p : loadWithEveryAgent("0")) {
            assertEquals(ADParam.ADItemStaus_LoadFail, p.getStatus());
        }
        assertEquals(7, events.stream().filter(e -> e.startsWith("ad_loadFail 5004:")).count());
    }

    @Test
    public void aBidWithoutAPriceFailsTheLoad() throws Exception {
        // An ecpm of -1 is a bid with no price; the image URL points at a served PNG so image
        // fetches succeed.
        GDTAdSdk.ecpm = -1;
        GDTAdSdk.imageUrl = serve("/ad.png", png());
        for (ADParam p : loadWithEveryAgent("c1")) {
            assertEquals(ADParam.ADItemStaus_LoadFail, p.getStatus());
        }
        assertEquals(7, events.stream().filter(e -> e.equals("ad_loadFail :请检查一下bid源是否配错")).count());
    }
}
