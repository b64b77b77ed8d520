/*
 * Loads one ad through NativeUnifiedAD, sets a widget_info map in its extra info and has
 * GdtAdUtils.loadWidgetInfo build the bean's media view. The widget's GDTImageView must stay empty
 * until the view is attached to the activity, then load the served URL. A widget_info map with no
 * type must still yield the image view.
 */
package com.norneVio.GDTnativeAD;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.ad.gdt.GdtAdUtils;
import com.ad.gdt.R;
import com.brilavan.ad.nat.NativeAdData;
import com.norneVio.ADAgents.GdtTestSupport;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class GDTImageViewTest extends GdtTestSupport {

    @Test
    public void theWidgetImageLoadsItsUrlAtLayoutAndAWidgetWithoutATypeIsStillBuilt() throws Exception {
        String url = serve("/widget.png", png());
        // The anonymous listener cannot assign a local, so it stores the loaded ad in this
        // one-slot array.
        NativeUnifiedADData[] ad = new NativeUnifiedADData[1];
        new NativeUnifiedAD(activity, "w1", new NativeADUnifiedListener() {
            public void onNoAD(AdError adError) {
            }

            public void onADLoaded(List<NativeUnifiedADData> ads) {
                ad[0] = ads.get(0);
            }
        }).loadData(1);
        idle();
        // The map goes into the ad's own extra info, which loadWidgetInfo reads.
        ad[0].getExtraInfo().put("widget_info", Map.of("url", url, "type", 0));
        NativeAdData bean = new NativeAdData(activity, param("code", "w1"));
        bean.setImageList(List.of(url));

        GdtAdUtils.loadWidgetInfo(bean, ad[0]);
        View widget = bean.getMediaView();
        GDTImageView image = widget.findViewById(R.id.gdt_widget_iv);
        assertNull(image.getDrawable());
        activity.addContentView(widget, new ViewGroup.LayoutParams(-1, -2));
        waitFor(() -> image.getDrawable() != null);

        NativeAdData untyped = new NativeAdData(activity, param("code", "w1"));
        untyped.setImageList(List.of(url));
        ad[0].getExtraInfo().put("widget_info", Map.of("url", url));
        GdtAdUtils.loadWidgetInfo(untyped, ad[0]);
        assertNotNull(untyped.getMediaView().findViewById(R.id.gdt_widget_iv));
    }
}
