/*
 * Covers the native agent's express responses. A rendered ad becomes native data, with its size
 * written into the request, and a dislike click closes the layout it sits in. Bidding delivers
 * only a winning response, and a render failure counts as a load failure. agent.responses maps
 * request ids to responses and is checked for cleanup on release and on loss.
 */
package com.ad.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeAgentTest extends BaiduTestBase {

    @Test
    public void aRenderedAdIsDeliveredAndADislikeClosesItsPosition() {
        BaiduNativeAgent agent = new BaiduNativeAgent();
        ADParam p = param("code", "na1", "type", "msg", "openType", "plaque", "positionName", "home_msg");
        agent.loadAd(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());
        // The rendered size is stored in the request as float strings, here 320.0 by 180.0.
        assertEquals("320.0", p.getValue("width"));
        assertEquals("180.0", p.getValue("height"));
        NativeAdData data = p.getNativeData();
        View media = data.getMediaView();

        FrameLayout layout = new FrameLayout(activity);
        layout.addView(media);
        content().addView(layout);
        // Registration binds the layout, so the dislike close can remove the layout from its
        // parent.
        data.registerView(new ViewBinder(layout), new ArrayList<View>(), null);
        media.performClick();
        // Child 0 of the media view is the dislike button, and its click closes the whole bound
        // layout.
        clickButtonOf(media);
        assertNull(layout.getParent());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertEquals(List.of("ad_dataLoaded", "ad_loadSuccess", "ad_click", "ad_openSuccess", "ad_close"),
                eventsOf(p));

        assertEquals(1, agent.responses.size());
        agent.releaseAd(p);
        assertEquals(0, agent.responses.size());
    }

    @Test
    public void aBiddingRequestIsDeliveredOnlyWhenItsBidWins() {
        BaiduNativeAgent agent = new BaiduNativeAgent();
        ADParam won = param("code", "na2", "bidding", "1", "openType", "msg");
        agent.loadAd(won);
        idle();
        // A win sends the price as the win notice, here 500.0.
        assertEquals("500.0", agent.responses.get(won.getId()).winNotice);
        assertEquals(ADParam.ADItemStaus_LoadSuccess, won.getStatus());

        ExpressResponse.ecpm = "0";
        ADParam lost = param("code", "na3", "bidding", "1", "openType", "msg");
        agent.loadAd(lost);
        // Running one task caches the response before the bid settles, so the test can capture it
        // before the loss removes it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        ExpressResponse response = agent.responses.get(lost.getId());
        idle();
        assertEquals("203", response.lossNotice);
        assertNull(agent.responses.get(lost.getId()));
        assertNull(lost.getNativeData());
        // The lost request stays Idle and has no native data.
        assertEquals(ADParam.ADItemStaus_Idle, lost.getStatus());

        // Releasing the lost request finds no entry and sends no second notice.
        agent.releaseAd(lost);
        // The won request's entry, never released here, is the only one left.
        assertEquals(1, agent.responses.size());
    }

    @Test
    public void aRenderFailureIsALoadFailure() {
        ADParam p = param("code", "na4");
        // The listeners are built directly so a render failure can be injected without loading;
        // its code 4 and message reach the load-fail event.
        NativeLoadListener load = new NativeLoadListener(new BaiduNativeAgent(), p);
        new NativeInteractionListener(load, new NativeAdData(activity, p), null)
                .onAdRenderFail(null, "render failed", 4);
        assertEquals(ADParam.ADItemStaus_LoadFail, p.getStatus());
        assertEquals(List.of("ad_loadFail 4:render failed"), eventsOf(p));
    }
}
