/*
 * Serves the headline module's tt_new_logo drawable as the ad's PNG and runs
 * NativeAdProcessor.process on a NativeAdData holding that one image. The HeadlineNativeSharkView
 * it sets as media view must have no drawable until it is added to the content at 100 by 100
 * pixels, then get one.
 */
package com.norneVio.HeadlineNativeAD;

import static org.junit.Assert.assertNull;

import android.widget.FrameLayout;

import com.ad.headline.HeadlineTestBase;
import com.brilavan.ad.nat.NativeAdData;

import org.junit.Test;

import java.io.InputStream;
import java.util.List;

public class HeadlineNativeSharkViewTest extends HeadlineTestBase {

    @Test
    public void theSharkViewLoadsItsImageAtLayout() throws Exception {
        byte[] png;
        try (InputStream in = activity.getResources().openRawResource(com.ad.headline.R.drawable.tt_new_logo)) {
            png = in.readAllBytes();
        }
        NativeAdData data = new NativeAdData(activity, param("code", "n1"));
        data.setImageList(List.of(serve("/a.png", png)));
        NativeAdProcessor.process(data, 0);
        HeadlineNativeSharkView view = (HeadlineNativeSharkView) data.getMediaView();
        assertNull(view.getDrawable());

        content().addView(view, new FrameLayout.LayoutParams(100, 100));
        waitFor(() -> view.getDrawable() != null);
    }
}
