/*
 * Tests RewardVideoAgent: a second request for a code already loading stays idle until the first
 * video is shown and closed, then loads. A bidding video opened before its load has run fails that
 * load.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;

import org.junit.Test;

import java.util.List;

public class RewardVideoAgentTest extends GdtTestSupport {

    @Test
    public void rewardsClosesWithOpenSuccessThenLoadsTheRequestThatWaitedForTheCode() {
        RewardVideoAgent agent = new RewardVideoAgent();
        ADParam first = param("code", "v1");
        ADParam second = param("code", "v1");
        agent.queueOrLoad(first);
        idle();
        agent.queueOrLoad(second);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, first.getStatus());
        // The second request for v1 waits, idle, while the first holds the code.
        assertEquals(ADParam.ADItemStaus_Idle, second.getStatus());

        agent.openVideo(first, new ADContainer(activity));
        idle();
        assertEquals(ADParam.ADItemStaus_Closed, first.getStatus());
        assertTrue(events.containsAll(List.of("ad_show", "ad_reward", "ad_openSuccess")));
        assertEquals(ADParam.ADItemStaus_LoadSuccess, second.getStatus());
    }

    @Test
    public void aBiddingVideoDroppedBeforeItIsCachedFailsItsLoad() {
        RewardVideoAgent agent = new RewardVideoAgent();
        ADParam p = param("code", "v1", "bidding", "1");
        agent.queueOrLoad(p);
        // openAd comes before idle, so the queued load has not yet cached the video.
        agent.openAd(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadFail, p.getStatus());
    }
}
