/*
 * Tests NativeRendererAgent against the GDT SDK classes, whose static fields (image, widget and
 * app info URLs, pattern type, ecpm) each test sets before loading. A test builds an ADParam,
 * calls loadAd, runs the queued work with idle, then reads the NativeAdData the param carries. The
 * checks cover the copied texts and images, the render type chosen from the pattern type, how
 * registerView rebuilds the caller's layout and fills the click list, the button margins for
 * subStyle 0, and the win or loss notice a bidding ad gets on release.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.gdt.R;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.norneVio.GDTnativeAD.GDTImageView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeRendererAgentTest extends GdtTestSupport {

    /** The caller's layout, shown in the activity, with a picture and a label. */
    private FrameLayout layout(View... children) {
        FrameLayout root = new FrameLayout(activity);
        for (View child : children) {
            root.addView(child);
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the layout spans the content's width and
        // wraps its height.
        activity.addContentView(root, new ViewGroup.LayoutParams(-1, -2));
        return root;
    }

    @Test
    public void loadsRendersInTheCallersLayoutAndReportsClicksAndDownloads() throws Exception {
        GDTAdSdk.imageUrl = serve("/ad.png", png());
        // The package name goes onto the served URL as a pkgName query, so the app info URL
        // carries a package.
        GDTAdSdk.apkInfoUrl = serve("/apk", "app") + "?pkgName=com.example.game";
        NativeRendererAgent agent = new NativeRendererAgent();
        ADParam p = param("code", "n1", "openType", "msg", "subStyle", "1");
        agent.loadAd(p);
        idle();
        NativeAdData data = p.getNativeData();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        assertEquals("GDT ad n1", data.getTitle());
        assertEquals(List.of(GDTAdSdk.imageUrl), data.getImageList());
        assertEquals("SignleImg", data.getRenderType());
        assertEquals("点击下载", data.getButtonText());
        assertNotNull(data.getAdLogo());

        // Each download callback appends its name, so the last assertion checks both the order of
        // calls and the reported progress.
        List<String> downloads = new ArrayList<>();
        data.setDownloadListener(new NativeData.DownloadListener() {
            public void downloadActive(int progress) {
                downloads.add("active " + progress);
            }

            public void downloadFailed(int code, String msg) {
                downloads.add("failed");
            }

            public void downloadFinished() {
                downloads.add("finished");
            }

            public void appInstalled() {
                downloads.add("installed");
            }
        });
        ImageView picture = new ImageView(activity);
        TextView label = new TextView(activity);
        FrameLayout root = layout(picture, label);
        List<View> clickViews = new ArrayList<>();
        // clickViews is passed empty; the agent is expected to add the picture and the label to
        // it, in layout order.
        data.registerView(new ViewBinder(root), clickViews, null);
        idle();
        // registerView puts a NativeAdContainer first in the caller's root and moves the caller's
        // views into it, as the label's new parent shows.
        assertTrue(root.getChildAt(0) instanceof NativeAdContainer);
        assertSame(root.getChildAt(0), label.getParent());
        assertEquals(List.of(picture, label), clickViews);
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());

        // A click on the label, a registered click view, must report ad_click and run the download
        // listener from progress 50 to finished, with no failure or install.
        label.performClick();
        idle();
        assertTrue(events.contains("ad_click"));
        assertEquals(List.of("active 50", "finished"), downloads);
    }

    @Test
    public void aServedWidgetWrapsTheMediaAndThePictureSizeLandsInTheRequest() throws Exception {
        GDTAdSdk.imageUrl = serve("/ad.png", png());
        GDTAdSdk.widgetUrl = serve("/widget.png", png());
        ADParam p = param("code", "n1");
        new NativeRendererAgent().loadAd(p);
        idle();
        assertEquals(String.valueOf(GDTAdSdk.pictureWidth), p.getValue("width"));
        assertEquals(String.valueOf(GDTAdSdk.pictureHeight), p.getValue("height"));
        View media = p.getNativeData().getMediaView();
        GDTImageView widget = media.findViewById(R.id.gdt_widget_iv);
        layout(media);
        waitFor(() -> widget.getDrawable() != null);
    }

    @Test
    public void theRenderTypeFollowsThePatternTypeAndAnUnknownOneFails() throws Exception {
        GDTAdSdk.imageUrl = serve("/ad.png", png());
        NativeRendererAgent agent = new NativeRendererAgent();
        // Both text-and-image patterns give SignleImg; each round uses a fresh ADParam on the same
        // agent, so the map's order does not matter.
        Map<Integer, String> types = Map.of(AdPatternType.NATIVE_2IMAGE_2TEXT, "SignleImg",
                AdPatternType.NATIVE_1IMAGE_2TEXT, "SignleImg", AdPatternType.NATIVE_3IMAGE, "GroupImgs",
                AdPatternType.NATIVE_VIDEO, "video");
        for (Map.Entry<Integer, String> type : types.entrySet()) {
            GDTAdSdk.patternType = type.getKey();
            ADParam p = param("code", "n1");
            agent.loadAd(p);
            idle();
            assertEquals(type.getValue(), p.getNativeData().getRenderType());
        }
        // 9 is none of the four mapped pattern types, and the load is expected to fail rather than
        // pick a render type.
        GDTAdSdk.patternType = 9;
        ADParam unknown = param("code", "n1");
        agent.loadAd(unknown);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadFail, unknown.getStatus());
    }

    @Test
    public void subStyleZeroPlacesTheButtonByThePicturesWidth() throws Exception {
        GDTAdSdk.imageUrl = serve("/ad.png", png());
        NativeRendererAgent agent = new NativeRendererAgent();
        ADParam p = param("code", "n1", "openType", "msg", "subStyle", "0");
        agent.loadAd(p);
        idle();
        ImageView button = new ImageView(activity);
        p.getNativeData().registerView(new ViewBinder(layout(button)), new ArrayList<View>(), null);
        idle();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button.getLayoutParams();
        // Integer maths: for a picture width of 1280 the right margin is 1280 / 40 = 32 and the
        // bottom is 1280 * 9 / 40 = 288; multiplying first keeps 9/40 from truncating to zero.
        assertEquals(GDTAdSdk.pictureWidth / 40, lp.rightMargin);
        assertEquals(GDTAdSdk.pictureWidth * 9 / 40, lp.bottomMargin);
    }

    @Test
    public void aWinningBidIsToldAtRegisterAndALostOneOnceOnly() throws Exception {
        GDTAdSdk.imageUrl = serve("/ad.png", png());
        NativeRendererAgent agent = new NativeRendererAgent();
        ADParam won = param("code", "n1", "bidding", "1", "openType", "msg", "subStyle", "1");
        agent.loadAd(won);
        idle();
        // nativeAds maps a param's id to its SDK ad object, whose recorded notices the test reads.
        NativeUnifiedADData wonAd = agent.nativeAds.get(won.getId());
        won.getNativeData().registerView(new ViewBinder(layout(new TextView(activity))), new ArrayList<View>(), null);
        // The ad was registered before release, so the only notice expected is the win at 100,
        // with no loss added on release.
        agent.releaseAd(won);
        assertEquals(List.of("win 100"), wonAd.notices);

        GDTAdSdk.ecpm = 0;
        ADParam lost = param("code", "n1", "bidding", "1");
        agent.loadAd(lost);
        // Runs the main looper one task at a time just until the agent stores the ad, so the test
        // holds the SDK object before the remaining work runs.
        while (agent.nativeAds.get(lost.getId()) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        NativeUnifiedADData lostAd = agent.nativeAds.get(lost.getId());
        idle();
        agent.releaseAd(lost);
        assertEquals(ADParam.ADItemStaus_Idle, lost.getStatus());
        // A single entry shows the loss was told once, though the ad both lost its bid and was
        // then released.
        assertEquals(List.of("loss 1 1 2"), lostAd.notices);
    }
}
