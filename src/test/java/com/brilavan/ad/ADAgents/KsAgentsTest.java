/*
 * Drives each Kuaishou agent as a caller would: load a request, show it through an ADContainer or
 * bind its native data to a layout, then let time pass or click until it closes. Bidding tests
 * wrap the agent's ad SparseArray with served() to capture each ad it stores, then check the win
 * was reported at KsAdSDK.ecpm. find() locates SDK views such as "Skip" or "Dislike" by their text
 * on the window. After each test the base restores KsAdSDK's static values and KSInit's flag.
 */
package com.brilavan.ad.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.util.NativeYuansUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What each Kuaishou agent loads and shows, through the agent as a caller uses it. */
public class KsAgentsTest extends KsTestSupport {

    @Test
    public void k1InitialisesTheSdkOnceWithTheAppId() {
        // Only the first app id takes effect; the second call leaves KsAdSDK.appId at "ks-app".
        KSInit.initKsSDK(RuntimeEnvironment.getApplication(), "ks-app");
        KSInit.initKsSDK(RuntimeEnvironment.getApplication(), "other-app");
        assertEquals("ks-app", KsAdSDK.appId);
    }

    @Test
    public void k2DrawAdGivesItsViewWhoseShowAndClickReachTheRequest() {
        ADParam p = param("code", "1001", "type", "draw");
        new KSDrawAgent().loadDraw(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        View view = p.getNativeData().getMediaView();
        // Adding the draw view to a container is enough to open the request; no registerView call
        // is made.
        new ADContainer(activity).addADView(view, "draw");
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        view.performClick();
        idle();
        assertTrue(events.contains("ad_click"));
    }

    @Test
    public void k3FeedAdTakesTheDefaultWidthAndItsDislikeClosesThePosition() {
        // Width "0" asks for the default width. The feed view's layout width becomes
        // getYuansWidth() times the screen density, truncated to int; for example, 300 at density
        // 1.5 gives 450.
        ADParam p = param("code", "1002", "width", "0", "openType", "plaque", "positionName", "msg");
        new KSMsgModelAgent().loadYuans(p);
        idle();
        NativeAdData data = p.getNativeData();
        View feed = data.getMediaView();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (NativeYuansUtil.getYuansWidth() * density), feed.getLayoutParams().width);
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(feed);
        new ADContainer(activity).addADView(layout, "msg");
        data.registerView(new ViewBinder(layout), new ArrayList<View>(), null);
        idle();
        // The request reaches Opened only once both the container add and registerView have run.
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        // Clicking the SDK's "Dislike" sends openSuccess and close, marks the request Closed and
        // detaches the caller's layout.
        find("Dislike").performClick();
        idle();
        assertTrue(events.containsAll(List.of("ad_openSuccess", "ad_close")));
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertNull(layout.getParent());
    }

    @Test
    public void k4NativeAdIsBoundToTheCallersLayoutAtTheWonPrice() throws Exception {
        KSMsgNativeAgent agent = new KSMsgNativeAgent();
        List<KsNativeAd> ads = served(agent, "ksNativeAdSparseArray");
        ADParam p = param("code", "1003", "openType", "msg", "positionName", "msg", "bidding", "1");
        agent.loadMsg(p);
        idle();
        NativeAdData data = p.getNativeData();
        // The default material type, reset to 2 after each test, yields this single-image render.
        // It uses the stored ad's first image URL and a 30-pixel-wide ad logo.
        assertEquals("SignleImg", data.getRenderType());
        assertEquals(List.of(ads.get(0).getImageList().get(0).getImageUrl()), data.getImageList());
        assertEquals(30, data.getAdLogo().getWidth());
        FrameLayout layout = new FrameLayout(activity);
        Button button = new Button(activity);
        layout.addView(button);
        new ADContainer(activity).addADView(layout, "msg");
        // The button passed as a clickable view forwards its click to the SDK, which reports
        // ad_click.
        data.registerView(new ViewBinder(layout), List.of(button), null);
        idle();
        button.performClick();
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        assertTrue(events.contains("ad_click"));
        // The bidding load reported its win to the stored ad at the SDK's ecpm.
        assertEquals(KsAdSDK.ecpm, ads.get(0).bidEcpm);
    }

    @Test
    public void k5InterstitialSucceedsOnDismissAndOpensOnce() throws Exception {
        KSPlaqueAgent agent = new KSPlaqueAgent();
        List<KsInterstitialAd> ads = served(agent, "ksInterstitialAdSparseArray");
        ADParam p = param("code", "1004", "bidding", "1");
        agent.loadIntersitial(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        agent.openIntersitial(p, new ADContainer(activity));
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        // Six seconds lets the interstitial play and be dismissed, which closes the request with
        // openSuccess.
        idleFor(6000);
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertTrue(events.contains("ad_openSuccess"));
        assertEquals(KsAdSDK.ecpm, ads.get(0).bidEcpm);
        // Opening the same request again fails with "Video is null or is not enable", since its ad
        // was used.
        agent.openIntersitial(p, new ADContainer(activity));
        assertTrue(events.contains("ad_openFail :Video is null or is not enable"));
    }

    @Test
    public void k6FullScreenVideoSucceedsOnDismissAfterPlayback() {
        KSPlaqueVideoAgent agent = new KSPlaqueVideoAgent();
        // The code is padded with spaces, yet the request still loads and opens.
        ADParam p = param("code", " 1005 ");
        agent.loadInterstitial(p);
        idle();
        agent.openInterstitial(p, new ADContainer(activity));
        idleFor(1000);
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        // The request was Opened after one second; five more seconds bring the dismissal and
        // openSuccess.
        idleFor(5000);
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertTrue(events.contains("ad_openSuccess"));
    }

    @Test
    public void k7SplashShowsInTheContainerOrInTheSplashLayer() throws Exception {
        // The splash agent is a singleton, so the splashArray wrapped here is the one any later
        // getInstance() call uses.
        KSSpalshAgent agent = KSSpalshAgent.getInstance();
        List<KsSplashScreenAd> ads = served(agent, "splashArray");
        ADParam p = param("code", "1006", "bidding", "1");
        agent.loadSplash(p);
        idle();
        agent.openSplash(p, new ADContainer(activity));
        idle();
        // The splash view is the parent of the "Skip" text view. It sits directly in the
        // activity's content, not in the given container.
        View splash = (View) find("Skip").getParent();
        assertSame(activity.findViewById(android.R.id.content), splash.getParent());
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        idleFor(5000);
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertTrue(events.contains("ad_openSuccess"));
        assertNull(splash.getParent());
        assertEquals(KsAdSDK.ecpm, ads.get(0).bidEcpm);

        // The three-argument openSplash shows in the SDK manager's splash layer instead of a
        // container.
        agent.openSplash("1007", "ks-app", "key");
        idle();
        ViewGroup layer = SDKManager.getInstance().getLayout("splash");
        assertEquals(1, layer.getChildCount());
        // Five seconds later the layer is empty again, and LOADSUCC, SHOW and CLOSE have all been
        // sent.
        idleFor(5000);
        assertEquals(0, layer.getChildCount());
        assertTrue(events.containsAll(List.of("ad_splash LOADSUCC", "ad_splash SHOW", "ad_splash CLOSE")));
    }

    @Test
    public void k8RewardVideoRewardsAndSucceedsHalfASecondAfterDismiss() throws Exception {
        KSVideoAgent agent = new KSVideoAgent();
        List<KsRewardVideoAd> ads = served(agent, "videoMap");
        ADParam p = param("code", "1008", "bidding", "1", "tradeId", "t1", "sid", "s1");
        agent.loadVideo(p);
        idle();
        agent.openVideo(p, new ADContainer(activity));
        // At six seconds the reward has arrived but openSuccess has not. It only arrives after
        // another 500 ms, so success follows the dismissal with a half-second delay.
        idleFor(6000);
        assertTrue(events.contains("ad_reward"));
        assertFalse(events.contains("ad_openSuccess"));
        idleFor(500);
        assertTrue(events.contains("ad_openSuccess"));
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertEquals(KsAdSDK.ecpm, ads.get(0).bidEcpm);
    }
}
