package com.ad.headline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.router.ManagerService;
import com.bytedance.sdk.openadsdk.TTAdSdk;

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

/**
 * What the Headline tests share: the caller's start, an activity, the events the stats service
 * receives ("ad_openFail code:msg", "ad_splash SHOW") and the reset of static state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HeadlineTestBase {

    protected Activity activity;
    protected final List<String> events = new ArrayList<>();

    @Before
    public void setUpCaller() {
        SDKManager.getInstance().init((Application) RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().isBannerActivityChanged();
        ManagerService.TjManagerServiceImp = (Context context, String id, HashMap<String, String> map) -> {
            String value = map.containsKey("value") ? map.get("value") : map.get("status");
            events.add(value.isEmpty() ? id : id + " " + value);
        };
    }

    @After
    public void resetStatics() throws Exception {
        ManagerService.TjManagerServiceImp = null;
        TTAdSdk.price = 100;
        TTAdSdk.imageMode = 3;
        ADManager.getInstance().setADInitState(false, "Headline");
        Field initializer = HeadlineSdkInitializer.class.getDeclaredField("instance");
        initializer.setAccessible(true);
        initializer.set(null, null);
        Field bannerActivity = SDKManager.class.getDeclaredField("lastBannerActivity");
        bannerActivity.setAccessible(true);
        bannerActivity.set(SDKManager.getInstance(), null);
    }

    protected static ADParam param(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return new ADParam(map);
    }

    protected ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the next task only, e.g. a load's answer before the bid it starts is settled. */
    protected static void runOneTask() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The SDK ad an agent keeps for a request in its SparseArray field of that name. */
    @SuppressWarnings("unchecked")
    protected static <T> T cached(Object agent, String field, ADParam param) throws Exception {
        Field f = agent.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return ((SparseArray<T>) f.get(agent)).get(param.getId());
    }
}
