package com.brilavan.ad.ADAgents;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.router.ManagerService;
import com.kwad.sdk.api.KsAdSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the Kuaishou agent tests share: the app, an activity and the events the requests send. */
@RunWith(RobolectricTestRunner.class)
public abstract class KsTestSupport {

    Activity activity;
    /** Each event as "id" or "id value" (a splash track's value is its status). */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        SDKManager.getInstance().init((Application) RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
        ManagerService.TjManagerServiceImp = (context, id, values) -> {
            String value = values.containsKey("status") ? values.get("status") : values.get("value");
            events.add(value.isEmpty() ? id : id + " " + value);
        };
    }

    @After
    public void tearDown() {
        ManagerService.TjManagerServiceImp = null;
        KsAdSDK.ecpm = 100;
        KsAdSDK.materialType = 2;
        KsAdSDK.interactionType = 1;
        KsAdSDK.rewardTaskType = 0;
        KsAdSDK.appId = null;
        KSInit.init = false;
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

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The view on the activity's window showing that text, e.g. an ad's "Skip". */
    View find(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Every ad the agent keeps from now on in its SparseArray field of that name. */
    static <T> List<T> served(Object agent, String field) throws Exception {
        List<T> ads = new ArrayList<>();
        Field f = agent.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(agent, new SparseArray<T>() {
            @Override
            public void put(int key, T value) {
                ads.add(value);
                super.put(key, value);
            }
        });
        return ads;
    }
}
