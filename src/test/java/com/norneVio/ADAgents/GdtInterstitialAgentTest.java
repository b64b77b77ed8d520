/*
 * Checks GdtInterstitialAgent: a loaded ad shows, closes and reports its events, and a second show
 * after the close fails because the agent holds no ad. With automated_test set in the manifest,
 * closeForAutomatedTest closes a shown ad.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;

import org.junit.Test;

import java.util.List;

public class GdtInterstitialAgentTest extends GdtTestSupport {

    @Test
    public void loadsRendersShowsAndClosesAndAShowWithoutAnAdFails() {
        GdtInterstitialAgent agent = new GdtInterstitialAgent();
        ADParam p = param("code", "i1");
        agent.load(p);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, p.getStatus());

        agent.show(p, new ADContainer(activity));
        idle();
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertTrue(events.containsAll(List.of("ad_show", "ad_openSuccess", "ad_close")));

        // The same request after closing has no ad left, so the open fails with the null-ad
        // message.
        agent.show(p, new ADContainer(activity));
        assertTrue(events.get(events.size() - 1).startsWith("ad_openFail :unifiedInterstitialAD is null"));
    }

    @Test
    public void anAutomatedTestClosesTheAdItShowed() {
        Context app = activity.getApplicationContext();
        Bundle metaData = new Bundle();
        metaData.putString("automated_test", "true");
        // Puts automated_test in the app's meta-data through Robolectric's mutable
        // ApplicationInfo, replacing any meta-data already there.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        GdtInterstitialAgent agent = new GdtInterstitialAgent();
        ADParam p = param("code", "i1");
        agent.load(p);
        idle();

        agent.show(p, new ADContainer(activity));
        // Called right after show, before idling; once the looper runs, the request is closed and
        // the open still counts as a success.
        agent.closeForAutomatedTest(p);
        idle();
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertTrue(events.contains("ad_openSuccess"));
    }
}
