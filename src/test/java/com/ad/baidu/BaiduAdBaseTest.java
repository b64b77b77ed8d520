/*
 * Drives the four Baidu agents (full-screen video, interstitial, reward video and splash) through
 * their shared bidding paths. A dropped cache entry sends loss notices. A won bid loads its
 * request and a lost one leaves it idle. A bid with an empty ECPM fails the load. loads() builds
 * fresh agents into the fields and shows() binds to those same agents, so a test calls loads()
 * first, and both lists keep the same index order.
 */
package com.ad.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSubContainter;

import org.junit.Test;

import java.util.List;
import java.util.function.Consumer;

/**
 * The bidding rules the video, interstitial and splash agents share through BaiduAdBase.
 */
public class BaiduAdBaseTest extends BaiduTestBase {

    @Test
    public void aLostBidTellsEachAdTypeAndEveryEntryIsDropped() {
        NativeResponse feed = new NativeResponse();
        RewardVideoAd reward = new RewardVideoAd(activity, "rv", null, false);
        SplashAd splash = new SplashAd(activity, "sp", null, null);
        FullScreenVideoAd video = new FullScreenVideoAd(activity, "fs", null, false);
        ExpressInterstitialAd interstitial = new ExpressInterstitialAd(activity, "in");
        FullScreenVideoAd notBidding = new FullScreenVideoAd(activity, "fs2", null, false);
        BaiduAdBase base = new BaiduAdBase();
        SparseArray<Object> cache = new SparseArray<>();
        // The list holds five ad classes, a plain string and a non-bidding video. Each goes into
        // the cache under its request id and must be removed whether or not a notice is sent.
        for (Object ad : List.of(feed, reward, splash, video, interstitial, "unknown", notBidding)) {
            // Only notBidding gets a request without bidding=1, so it alone should receive no
            // notice.
            ADParam p = ad == notBidding ? param() : param("bidding", "1");
            cache.put(p.getId(), ad);
            base.handleBiddingFailure(cache, p);
            assertEquals(0, cache.size());
        }
        // Every bidding ad class records the same loss code, 203; the string entry only has to be
        // removed.
        assertEquals(List.of("203", "203", "203", "203", "203"), List.of(feed.lossNotice, reward.lossNotice,
                splash.lossNotice, video.lossNotice, interstitial.lossNotice));
        assertNull(notBidding.lossNotice);
    }

    @Test
    public void eachAgentLoadsAWinningBidAndDropsALosingOne() {
        // loads() runs before shows() because shows() refers to the agent fields that loads() has
        // just set.
        List<Consumer<ADParam>> loads = loads();
        List<Consumer<ADParam>> shows = shows();
        ADParam[] won = new ADParam[4];
        ADParam[] lost = new ADParam[4];
        for (int i = 0; i < 4; i++) {
            won[i] = param("code", "w" + i, "bidding", "1");
            loads.get(i).accept(won[i]);
        }
        // Running the main looper lets each agent's SDK callbacks and bid settlement finish before
        // statuses are read.
        idle();
        // A price of 0 makes every following bid lose, for all four agents at once.
        FullScreenVideoAd.ecpm = "0";
        for (int i = 0; i < 4; i++) {
            lost[i] = param("code", "l" + i, "bidding", "1");
            loads.get(i).accept(lost[i]);
        }
        idle();
        for (int i = 0; i < 4; i++) {
            assertEquals(ADParam.ADItemStaus_LoadSuccess, won[i].getStatus());
            // A lost bid leaves its request Idle, not LoadFail, and showing it must then report
            // ad_openFail because no ad was kept.
            assertEquals(ADParam.ADItemStaus_Idle, lost[i].getStatus());
            shows.get(i).accept(lost[i]);
            assertTrue(lastEventOf(lost[i]), lastEventOf(lost[i]).startsWith("ad_openFail"));
        }
    }

    @Test
    public void aBidWithAnEmptyECPMIsALoadFailure() {
        // An empty price is tested apart from 0: it fails the load instead of losing the bid. The
        // price is restored after each test.
        FullScreenVideoAd.ecpm = "";
        List<Consumer<ADParam>> loads = loads();
        for (Consumer<ADParam> load : loads) {
            ADParam p = param("code", "e", "bidding", "1");
            load.accept(p);
            idle();
            assertEquals(ADParam.ADItemStaus_LoadFail, p.getStatus());
            // Each agent reports the same failure text, with no error code before the colon.
            assertEquals("ad_loadFail :ECPM\u7232\u7a7a", lastEventOf(p));
        }
    }

    private BaiduFullScreenVideoAgent video;
    private BaiduInterstitialAgent interstitial;
    private BaiduRewardVideoAgent reward;
    private BaiduSplashAd splash;

    /**
     * Creates new agents on each call and stores them in fields, so that shows() reaches the same
     * instances.
     */
    private List<Consumer<ADParam>> loads() {
        video = new BaiduFullScreenVideoAgent();
        interstitial = new BaiduInterstitialAgent();
        reward = new BaiduRewardVideoAgent();
        splash = new BaiduSplashAd();
        return List.of(video::loadAd, interstitial::loadAd, reward::loadAd, splash::loadSplash);
    }

    private List<Consumer<ADParam>> shows() {
        // The splash needs a parent attached to the activity's content, wrapped in an
        // ADSubContainter; the interstitial gets a plain ADContainer.
        FrameLayout parent = new FrameLayout(activity);
        content().addView(parent);
        return List.of(video::showAd, p -> interstitial.showAd(p, new ADContainer(activity)), reward::showAd,
                p -> splash.showSplash(p, new ADSubContainter(activity, parent)));
    }
}
