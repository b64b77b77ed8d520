/*
 * Covers the interstitial agent's load, its show through an ADContainer and its close from the
 * ad's own button. Also covers the two load failures, for an empty code and for a code that
 * returns no ad.
 */
package com.ad.baidu;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;

import org.junit.Test;

import java.util.List;

public class BaiduInterstitialAgentTest extends BaiduTestBase {

    @Test
    public void anInterstitialShowsOverTheActivityAndItsCloseButtonClosesIt() {
        BaiduInterstitialAgent agent = new BaiduInterstitialAgent();
        ADParam p = param("code", "in1", "type", "plaque");
        agent.loadAd(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());

        agent.showAd(p, new ADContainer(activity));
        idle();
        assertEquals(ADParam.ADItemStaus_Opened, p.getStatus());
        View ad = top();
        // The expected order puts ad_click before ad_openSuccess, so the click is reported ahead
        // of the open.
        ad.performClick();
        // Child 0 of the ad view is its close button; closing must also detach the ad from the
        // content.
        clickButtonOf(ad);
        assertEquals(0, content().getChildCount());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertEquals(List.of("ad_dataLoaded", "ad_loadSuccess", "ad_show", "ad_click", "ad_openSuccess",
                "ad_close"), eventsOf(p));
    }

    @Test
    public void aLoadWithAnEmptyCodeOrNoAdFails() {
        ADParam p = param("code", "", "type", "plaque");
        new BaiduInterstitialAgent().loadAd(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadFail, p.getStatus());
        // The number after ad_loadFail is the error code: 1 for an empty code, 0 for code '0'.
        assertEquals(List.of("ad_loadFail 1:no ad for code ''"), eventsOf(p));

        ADParam noAd = param("code", "0", "type", "plaque");
        new BaiduInterstitialAgent().loadAd(noAd);
        idle();
        assertEquals(List.of("ad_loadFail 0:no ad for code '0'"), eventsOf(noAd));
    }
}
