/*
 * Checks the Headline reward video. loadAndShow loads a request, waits until it turns LoadSuccess
 * and shows it. One test then lets it play through to the reward, and the other skips before the
 * reward.
 */
package com.ad.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;

import org.junit.Test;

public class HeadlineVideoAdTest extends HeadlineTestBase {

    private final HeadlineVideoAd video = new HeadlineVideoAd();

    private ADParam loadAndShow() {
        ADParam p = param("code", "v1", "sid", "s", "type", "video", "tradeId", "t1",
                "strategy_extra", "{\"drop_flag\":1}");
        video.loadRewardVideo(p);
        idle();
        // Right after the first idle the request is still Idle. It only turns LoadSuccess once
        // 2000 ms of looper time pass, so the load answers late.
        assertEquals(ADParam.ADItemStaus_Idle, p.getStatus());
        idleFor(2000);
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        video.showRewardVideo(p, new ADContainer(activity));
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        return p;
    }

    @Test
    public void aWatchedVideoRewardsAndClosesWithOpenSuccess() {
        ADParam p = loadAndShow();
        // Fifteen seconds covers the playback, and both reward and openSuccess follow. The player
        // is also removed from content.
        idleFor(15000);
        assertTrue(events.contains("ad_reward"));
        assertTrue(events.contains("ad_openSuccess"));
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void aSkipBeforeTheRewardFailsTheOpen() {
        ADParam p = loadAndShow();
        // The player is the last child added to content, and its first child acts as the skip
        // button.
        ViewGroup player = (ViewGroup) content().getChildAt(content().getChildCount() - 1);
        player.getChildAt(0).performClick();
        idle();
        // A skip before the reward reports an open failure with reason "Video skip" and gives no
        // reward, yet still closes the request.
        assertTrue(events.contains("ad_openFail :Video skip"));
        assertFalse(events.contains("ad_reward"));
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
    }
}
