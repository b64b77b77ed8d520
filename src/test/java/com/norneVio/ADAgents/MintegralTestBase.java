package com.norneVio.ADAgents;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.router.ManagerService;
import com.mbridge.msdk.mbbid.out.BidManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the Mintegral agents' tests share: the SDK started over a resumed activity, the events the
 * stats service receives ("ad_x" or "ad_x value") and the bid notices the stand-in logged.
 */
abstract class MintegralTestBase {

    final List<String> events = new ArrayList<>();
    Activity activity;
    private final String price = BidManager.price;

    @Before
    public void startSdk() {
        SDKManager.getInstance().init((Application) RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ManagerService.TjManagerServiceImp = (Context context, String id, HashMap<String, String> values) ->
                events.add(values.get("value").isEmpty() ? id : id + " " + values.get("value"));
    }

    @After
    public void resetStatics() {
        ManagerService.TjManagerServiceImp = null;
        BidManager.price = price;
    }

    static ADParam param(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return new ADParam(map);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The win and loss notices sent so far, without the tokens' serial numbers. */
    static List<String> notices() {
        List<String> notices = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MBridgeSDK")) {
            if (item.msg.contains(" notice for ")) {
                notices.add(item.msg.replaceAll("-\\d+ price", " price"));
            }
        }
        return notices;
    }
}
