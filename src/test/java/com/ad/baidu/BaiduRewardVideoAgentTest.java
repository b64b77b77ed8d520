/*
 * Covers both ways a reward video can end. Played through, it rewards and reports a successful
 * open. Skipped, it reports a failed open. Either way the request closes.
 */
package com.ad.baidu;

import static org.junit.Assert.assertEquals;

import com.brilavan.ad.common.ADParam;

import org.junit.Test;

import java.util.List;

public class BaiduRewardVideoAgentTest extends BaiduTestBase {

    @Test
    public void aVideoWatchedToTheEndIsRewardedAndOpensSuccessfully() {
        BaiduRewardVideoAgent agent = new BaiduRewardVideoAgent();
        ADParam p = param("code", "rv1", "type", "video");
        agent.loadAd(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());

        agent.showAd(p);
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        // Fifteen seconds of looper time play the video to its end and close it, which removes its
        // view.
        idleFor(15000);
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertEquals(0, content().getChildCount());
        assertEquals(List.of("ad_dataLoaded", "ad_loadSuccess", "ad_show", "ad_reward", "ad_openSuccess",
                "ad_close"), eventsOf(p));
    }

    @Test
    public void aSkippedVideoIsNotRewardedAndFailsTheOpen() {
        BaiduRewardVideoAgent agent = new BaiduRewardVideoAgent();
        ADParam p = param("code", "rv2", "type", "video");
        agent.loadAd(p);
        idle();
        agent.showAd(p);
        idleFor(3000);
        // The corner button skips at 3 s; the open then fails with no ad_reward event, and
        // ad_close still follows.
        clickButtonOf(top());
        idleFor(15000);
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertEquals(List.of("ad_dataLoaded", "ad_loadSuccess", "ad_show", "ad_openFail :Video is not Reward",
                "ad_close"), eventsOf(p));
    }
}
