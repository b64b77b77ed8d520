/*
 * Checks GdtYuanAdLoader: a loaded express view opens when registered, is told it won, and saves
 * its measured width in dp under gdt/yuansWidth. The next load then asks for that width minus 30.
 * A losing bid is told its loss once, even when released afterwards.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.SPUtil;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GdtYuanAdLoaderTest extends GdtTestSupport {

    @Test
    public void rendersRegistersAndTheMeasuredWidthSizesTheNextLoad() {
        GdtYuanAdLoader loader = new GdtYuanAdLoader();
        ADParam p = param("code", "y1", "width", "300");
        loader.loadAd(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        NativeAdData data = p.getNativeData();
        NativeExpressADView view = (NativeExpressADView) data.getMediaView();
        // The requested width stays on the request unchanged.
        assertEquals("300", p.getValue("width"));

        FrameLayout layout = new FrameLayout(activity);
        layout.addView(view);
        // Attached to the activity's content so layout gives it a real width to save.
        activity.addContentView(layout, new ViewGroup.LayoutParams(-1, -2));
        data.registerView(new ViewBinder(layout), new ArrayList<View>(), null);
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        assertEquals(List.of("win 100"), view.notices);
        int saved = SPUtil.getInt("gdt", "yuansWidth", 0);
        assertTrue(saved > 30);
        // The saved value is the layout's width converted from pixels to dp.
        assertEquals(DipUtils.px2dip(activity, layout.getWidth()), saved);

        ADParam next = param("code", "y2", "bidding", "1");
        loader.loadAd(next);
        idle();
        // Example: a saved width of 320 dp makes the next request ask for 290.
        assertEquals(String.valueOf(saved - 30), next.getValue("width"));
        NativeExpressADView unused = (NativeExpressADView) next.getNativeData().getMediaView();
        loader.releaseAd(next);
        // Releasing a loaded view that was never shown gives it a loss notice instead of a win.
        assertEquals(List.of("loss 101 1 2"), unused.notices);
    }

    @Test
    public void aLostBidIsToldOnceEvenWhenReleased() {
        // An ecpm of 0 makes the bid lose.
        GDTAdSdk.ecpm = 0;
        GdtYuanAdLoader loader = new GdtYuanAdLoader();
        ADParam p = param("code", "y1", "bidding", "1");
        loader.loadAd(p);
        // Runs main-looper tasks one at a time until the view is stored, so the test holds it
        // before the remaining tasks run.
        while (loader.nativeViews.get(p.getId()) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        NativeExpressADView view = loader.nativeViews.get(p.getId());
        idle();
        // The loss was already told during idle, so releasing must not add a second notice.
        loader.releaseAd(p);
        assertEquals(List.of("loss 1 1 2"), view.notices);
    }
}
