/*
 * Runs GdtFullScreenAgent through load and show on a video ad and checks that the one show both
 * rewards and closes the request, with the show, reward status, open-success and close events
 * reported.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;

import java.util.List;

public class GdtFullScreenAgentTest extends GdtTestSupport {

    @Test
    public void aVideoRewardsAndClosesWithOpenSuccess() {
        // Serves a video ad; the support class puts the image pattern back after each test.
        GDTAdSdk.patternType = AdPatternType.NATIVE_VIDEO;
        GdtFullScreenAgent agent = new GdtFullScreenAgent();
        ADParam p = param("code", "f1");
        agent.load(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());

        agent.show(p, new ADContainer(activity));
        idle();
        // Reward status 1 is also reported as the value of ad_rewardStatus.
        assertEquals(1, p.getRewardStatus());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertTrue(events.containsAll(List.of("ad_show", "ad_rewardStatus 1", "ad_openSuccess", "ad_close")));
    }
}
