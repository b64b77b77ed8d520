/*
 * Checks that the full-screen video agent loads, shows and closes one request, and that a load
 * made while a video is open is held back until that video closes.
 */
package com.ad.baidu;

import static org.junit.Assert.assertEquals;

import com.brilavan.ad.common.ADParam;

import org.junit.Test;

import java.util.List;

public class BaiduFullScreenVideoAgentTest extends BaiduTestBase {

    @Test
    public void aVideoPlaysAndClosesThenTheLoadThatWaitedRuns() {
        BaiduFullScreenVideoAgent agent = new BaiduFullScreenVideoAgent();
        ADParam first = param("code", "fs1", "type", "video");
        agent.loadAd(first);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, first.getStatus());

        agent.showAd(first);
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, first.getStatus());
        ADParam second = param("code", "fs2", "type", "video");
        agent.loadAd(second);
        idle();
        // The second request has no events yet, so its load waits while the first video is open.
        assertEquals(List.of(), eventsOf(second));

        // Fifteen seconds of looper time let the video finish and close; the waiting load then
        // succeeds.
        idleFor(15000);
        assertEquals(ADParam.ADItemStaus_Closed, first.getStatus());
        assertEquals(List.of("ad_dataLoaded", "ad_loadSuccess", "ad_show", "ad_openSuccess", "ad_close"),
                eventsOf(first));
        assertEquals(ADParam.ADItemStaus_LoadSuccess, second.getStatus());
    }
}
