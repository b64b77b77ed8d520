/*
 * Checks that AdReportUtil fetches an app-info page from the served URL and reports the package,
 * title and interaction type through the stats hook only when the manifest's customer JSON sets
 * a_info_flag to 1. The report comes back from another thread, so each step waits for the report
 * count to grow while idling the main looper.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.brilavan.core.common.router.ManagerService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AdReportUtilTest extends GdtTestSupport {

    /** The channel's "customer" setting, from the app's manifest meta-data. */
    private void setCustomer(String json) {
        Context app = activity.getApplicationContext();
        // Robolectric's package manager exposes the app's mutable ApplicationInfo, so the
        // meta-data is replaced in place for the code under test to read.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("customer", json);
    }

    @Test
    public void theAppsPackageAndTitleAreReportedOnlyWhenTheChannelAllowsIt() throws Exception {
        // The page carries the title in the list-value div after a list-title div; the query
        // carries the package name and channelId, which come back as pkgName and interactionType.
        String url = serve("/apk", "<div class=\"list-title\">App</div><div class=\"list-value\">Space Game</div>")
                + "?pkgName=com.example.space&channelId=3";
        List<HashMap<String, String>> reports = Collections.synchronizedList(new ArrayList<HashMap<String, String>>());
        ManagerService.TjManagerServiceImp = (context, id, map) -> reports.add(map);

        setCustomer("{\"a_info_flag\":1}");
        AdReportUtil.reportEvent(param("code", "c1", "type", "plaque"), url);
        waitFor(() -> reports.size() == 1);
        assertEquals("com.example.space", reports.get(0).get("pkgName"));
        assertEquals("Space Game", reports.get(0).get("title"));
        assertEquals("3", reports.get(0).get("interactionType"));

        setCustomer("{\"a_info_flag\":0}");
        AdReportUtil.reportEvent(param("code", "c1", "type", "plaque"), url);
        waitFor(() -> reports.size() == 2);
        // With the flag at 0 the same page still yields a report, but pkgName and title are empty
        // strings rather than missing.
        assertEquals("", reports.get(1).get("pkgName"));
        assertEquals("", reports.get(1).get("title"));
    }
}
