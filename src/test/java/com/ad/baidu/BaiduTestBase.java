package com.ad.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.router.ManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What the Baidu tests share: the caller's setup, the events each request sends to the stats
 * service, and the stand-in's price (the SDK's one price field, set through any ad class).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaiduTestBase {

    Activity activity;
    private final List<String[]> events = new ArrayList<>();
    private final String price = FullScreenVideoAd.ecpm;

    @Before
    public void setUp() {
        SDKManager.getInstance().init((Application) RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ManagerService.TjManagerServiceImp = (context, id, values) ->
                events.add(new String[]{values.get("id"), id, values.get("value")});
    }

    @After
    public void tearDown() {
        ManagerService.TjManagerServiceImp = null;
        FullScreenVideoAd.ecpm = price;
    }

    static ADParam param(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return new ADParam(map);
    }

    /** The request's events in order, each as "ad_event" or "ad_event value". */
    List<String> eventsOf(ADParam p) {
        List<String> list = new ArrayList<>();
        for (String[] e : events) {
            if (e[0].equals(String.valueOf(p.getId()))) {
                list.add(e[2].isEmpty() ? e[1] : e[1] + " " + e[2]);
            }
        }
        return list;
    }

    String lastEventOf(ADParam p) {
        List<String> list = eventsOf(p);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        idle();
    }

    ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** The view last added over the activity's content. */
    View top() {
        return content().getChildAt(content().getChildCount() - 1);
    }

    /** A stand-in ad view's corner button: skip, close or dislike. */
    static void clickButtonOf(View adView) {
        ((ViewGroup) adView).getChildAt(0).performClick();
    }
}
