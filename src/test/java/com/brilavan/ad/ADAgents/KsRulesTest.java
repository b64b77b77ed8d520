/*
 * Exercises the Kuaishou agents' edge cases. These include code "0" failing every load, empty
 * fills, opening without a container, material and interaction types, lost and timed-out bids,
 * skips, and reward steps. loadMsg builds and loads a msg request with an optional bidding flag.
 * sent filters the recorded events by prefix so a test can count them or check their order. Tests
 * set KsAdSDK's static values such as ecpm, materialType or emptyFill before a load, and the base
 * restores them afterwards.
 */
package com.brilavan.ad.ADAgents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/** The rules, branches and error paths the Kuaishou agents rest on. */
public class KsRulesTest extends KsTestSupport {

    private ADParam loadMsg(KSMsgNativeAgent agent, String... bidding) {
        // Bidding defaults to "0", so loadMsg(agent) makes a non-bidding request and
        // loadMsg(agent, "1") a bidding one.
        ADParam p = param("code", "1003", "openType", "msg", "bidding", bidding.length > 0 ? bidding[0] : "0");
        agent.loadMsg(p);
        idle();
        return p;
    }

    private List<String> sent(String prefix) {
        // The filter keeps the recorded order, so tests can compare whole lists.
        return events.stream().filter(e -> e.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void positionZeroGetsTheSdkErrorAsALoadFailureOnEveryAgent() {
        ADParam[] ps = new ADParam[7];
        for (int i = 0; i < ps.length; i++) {
            // Seven requests are built, one per agent, all with code "0". Width "0" lets the feed
            // agent fall back to its default width.
            ps[i] = param("code", "0", "width", "0");
        }
        new KSDrawAgent().loadDraw(ps[0]);
        new KSMsgModelAgent().loadYuans(ps[1]);
        new KSMsgNativeAgent().loadMsg(ps[2]);
        new KSPlaqueAgent().loadIntersitial(ps[3]);
        new KSPlaqueVideoAgent().loadInterstitial(ps[4]);
        KSSpalshAgent.getInstance().loadSplash(ps[5]);
        new KSVideoAgent().loadVideo(ps[6]);
        idle();
        for (ADParam p : ps) {
            assertEquals(ADParam.ADItemStaus_LoadFail, p.getStatus());
        }
        // Each of the seven agents reports the SDK's error as "ad_loadFail 204:" plus the message,
        // once apiece.
        assertEquals(7, sent("ad_loadFail 204:").size());
    }

    @Test
    public void anEmptyAdListFailsTheLoad() {
        // emptyFill makes the SDK answer with an empty ad list, and both the draw and feed agents
        // treat that as a load failure.
        KsAdSDK.emptyFill = true;
        ADParam draw = param("code", "1001");
        ADParam feed = param("code", "1002", "width", "0");
        new KSDrawAgent().loadDraw(draw);
        new KSMsgModelAgent().loadYuans(feed);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadFail, draw.getStatus());
        assertEquals(ADParam.ADItemStaus_LoadFail, feed.getStatus());
    }

    @Test
    public void openingWithoutAContainerFailsTheOpen() {
        KSPlaqueAgent plaque = new KSPlaqueAgent();
        KSVideoAgent video = new KSVideoAgent();
        ADParam pp = param("code", "1004");
        ADParam vp = param("code", "1008");
        plaque.loadIntersitial(pp);
        video.loadVideo(vp);
        idle();
        plaque.openIntersitial(pp, null);
        video.openVideo(vp, null);
        // A null container fails the open with "container is null" for both agents, in call order.
        assertEquals(List.of("ad_openFail :container is null", "ad_openFail :container is null"), sent("ad_openFail"));
    }

    @Test
    public void nativeDataFollowsTheMaterialType() {
        KSMsgNativeAgent agent = new KSMsgNativeAgent();
        // Material type 1 gives a video render with a media view, one image and width "0", and
        // type 3 gives GroupImgs with three images. Type 4 is not handled and fails the load with
        // "Msg is unknown type".
        KsAdSDK.materialType = 1;
        NativeAdData video = loadMsg(agent).getNativeData();
        KsAdSDK.materialType = 3;
        NativeAdData group = loadMsg(agent).getNativeData();
        KsAdSDK.materialType = 4;
        ADParam unknown = loadMsg(agent);
        assertEquals("video", video.getRenderType());
        assertNotNull(video.getMediaView());
        assertEquals(1, video.getImageList().size());
        assertEquals("0", video.getADParam().getValue("width"));
        assertEquals("GroupImgs", group.getRenderType());
        assertEquals(3, group.getImageList().size());
        assertEquals(ADParam.ADItemStaus_LoadFail, unknown.getStatus());
        assertTrue(events.contains("ad_loadFail :Msg is unknown type"));
    }

    @Test
    public void buttonTextIsTheSdksActionDescriptionElseTheInteractionTypesLabel() throws Exception {
        KSMsgNativeAgent agent = new KSMsgNativeAgent();
        List<KsNativeAd> ads = served(agent, "ksNativeAdSparseArray");
        ADParam app = loadMsg(agent);
        // With interaction type 1, the default, the button text is the SDK ad's action
        // description; type 2 gives the fixed label asserted below.
        KsAdSDK.interactionType = 2;
        ADParam page = loadMsg(agent);
        assertEquals(ads.get(0).getActionDescription(), app.getNativeData().getButtonText());
        assertEquals("立即查看", page.getNativeData().getButtonText());
    }

    @Test
    public void aLostBidIsReportedWithTheBeatingPriceAndItsAdDropped() throws Exception {
        // With ecpm 0 every bid loses. Each stored ad gets loss reason 2 and a winning ecpm of 1,
        // that is 0 + 1.
        KsAdSDK.ecpm = 0;
        KSMsgNativeAgent msg = new KSMsgNativeAgent();
        KSPlaqueAgent plaque = new KSPlaqueAgent();
        KSPlaqueVideoAgent full = new KSPlaqueVideoAgent();
        KSSpalshAgent splash = KSSpalshAgent.getInstance();
        KSVideoAgent video = new KSVideoAgent();
        List<KsNativeAd> m = served(msg, "ksNativeAdSparseArray");
        List<KsInterstitialAd> i = served(plaque, "ksInterstitialAdSparseArray");
        List<KsFullScreenVideoAd> f = served(full, "fullScreenVideoAds");
        List<KsSplashScreenAd> s = served(splash, "splashArray");
        List<KsRewardVideoAd> v = served(video, "videoMap");
        ADParam pm = loadMsg(msg, "1");
        ADParam[] ps = {param("code", "1", "bidding", "1"), param("code", "2", "bidding", "1"),
                param("code", "3", "bidding", "1"), param("code", "4", "bidding", "1")};
        plaque.loadIntersitial(ps[0]);
        full.loadInterstitial(ps[1]);
        splash.loadSplash(ps[2]);
        video.loadVideo(ps[3]);
        idle();
        int[][] notices = {{m.get(0).lossReason, m.get(0).lossWinEcpm}, {i.get(0).lossReason, i.get(0).lossWinEcpm},
                {f.get(0).lossReason, f.get(0).lossWinEcpm}, {s.get(0).lossReason, s.get(0).lossWinEcpm},
                {v.get(0).lossReason, v.get(0).lossWinEcpm}};
        for (int[] notice : notices) {
            assertArrayEquals(new int[]{2, 1}, notice);
        }
        // The lost msg bid leaves the request without native data.
        assertNull(pm.getNativeData());
        ADContainer container = new ADContainer(activity);
        plaque.openIntersitial(ps[0], container);
        full.openInterstitial(ps[1], container);
        splash.openSplash(ps[2], container);
        video.openVideo(ps[3], container);
        // Each of the four lost requests then fails its open, with one openFail apiece.
        assertEquals(4, sent("ad_openFail").size());
    }

    @Test
    public void aTimedOutBiddingNativeAdIsReportedLostAndAClosedOneSucceeds() throws Exception {
        KSMsgNativeAgent agent = new KSMsgNativeAgent();
        List<KsNativeAd> ads = served(agent, "ksNativeAdSparseArray");
        ADParam p = loadMsg(agent, "1");
        // Clearing a timed-out bid reports a loss with reason 2 at ecpm + 1, e.g. 101 with the
        // default ecpm of 100.
        agent.clearTimeOutAd(p);
        assertEquals(2, ads.get(0).lossReason);
        assertEquals(KsAdSDK.ecpm + 1, ads.get(0).lossWinEcpm);
        // A bidding request whose ad is no longer (or never was) stored is only dropped.
        agent.clearTimeOutAd(p);
        new KSVideoAgent().clearTimeOutAd(p);
        KSSpalshAgent.getInstance().clearTimeOutAd(p);
        // closeMsg still closes the request with openSuccess after its ad was cleared.
        agent.closeMsg(p);
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertTrue(events.contains("ad_openSuccess"));
    }

    @Test
    public void aSkipEndsTheSplashWithSuccessButAFullScreenVideoNotYetPlayingWithFailure() {
        ADParam sp = param("code", "1006");
        KSSpalshAgent.getInstance().loadSplash(sp);
        idle();
        KSSpalshAgent.getInstance().openSplash(sp, new ADContainer(activity));
        idleFor(1000);
        find("Skip").performClick();
        idle();
        assertEquals(ADParam.ADItemStaus_Closed, sp.getStatus());
        // Skipping the splash closes it with openSuccess and no other ad_open event.
        assertEquals(List.of("ad_openSuccess"), sent("ad_open"));
        KSSpalshAgent.getInstance().openSplash("1007", "ks-app", "key");
        idle();
        find("Skip").performClick();
        idle();
        // The layer-shown splash also ends on Skip, sending "ad_splash CLOSE".
        assertTrue(events.contains("ad_splash CLOSE"));

        ADParam fp = param("code", "1005");
        KSPlaqueVideoAgent full = new KSPlaqueVideoAgent();
        full.loadInterstitial(fp);
        idle();
        full.openInterstitial(fp, new ADContainer(activity));
        // Skipping the full-screen video straight after the open call, before it plays, closes the
        // request with "ad is not show success".
        find("Skip").performClick();
        idleFor(1000);
        assertEquals(ADParam.ADItemStaus_Closed, fp.getStatus());
        assertTrue(events.contains("ad_openFail :ad is not show success"));
    }

    @Test
    public void rewardNeedsTheVideoPlayedAndItsStepsSetTheRewardStatus() {
        KSVideoAgent agent = new KSVideoAgent();
        ADParam skipped = param("code", "1008");
        agent.loadVideo(skipped);
        idle();
        agent.openVideo(skipped, new ADContainer(activity));
        idleFor(2000);
        find("Skip").performClick();
        idleFor(500);
        // A skip two seconds in, before the reward, fails the open with "Video is not rewarded"
        // and gives no reward.
        assertTrue(events.contains("ad_openFail :Video is not rewarded"));
        assertFalse(events.contains("ad_reward"));

        // Reward task type 1 sends the steps as rewardStatus 2, 3 and 4 in that order, and
        // openSuccess still follows.
        KsAdSDK.rewardTaskType = 1;
        ADParam task = param("code", "1009");
        agent.loadVideo(task);
        idle();
        agent.openVideo(task, new ADContainer(activity));
        idleFor(6500);
        assertEquals(List.of("ad_rewardStatus 2", "ad_rewardStatus 3", "ad_rewardStatus 4"), sent("ad_rewardStatus"));
        assertTrue(events.contains("ad_openSuccess"));
    }
}
