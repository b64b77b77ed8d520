package com.ad.headline;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.AdTestBase;
import com.brilavan.ad.common.SDKManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

/**
 * What the Headline tests add to the shared base: the banner's activity seen once, and the reset
 * of the SDK's and the framework's static state.
 */
public abstract class HeadlineTestBase extends AdTestBase {

    /**
     * Lets SDKManager record the test activity once before each test; resetStatics clears that
     * record afterwards.
     */
    @Before
    public void seeBannerActivity() {
        SDKManager.getInstance().isBannerActivityChanged();
    }

    /**
     * Puts back every static the tests change, so no state carries from one test into the next.
     */
    @After
    public void resetStatics() throws Exception {
        TTAdSdk.price = 100;
        TTAdSdk.imageMode = 3;
        TTAdSdk.mediaExtras = true;
        ADManager.getInstance().setADInitState(false, "Headline");
        // Clearing the singleton by reflection makes the next getInstance build a fresh
        // initializer.
        Field initializer = HeadlineSdkInitializer.class.getDeclaredField("instance");
        initializer.setAccessible(true);
        initializer.set(null, null);
        Field bannerActivity = SDKManager.class.getDeclaredField("lastBannerActivity");
        bannerActivity.setAccessible(true);
        bannerActivity.set(SDKManager.getInstance(), null);
    }

    protected ViewGroup content() {
        return activity.findViewById(android.R.id.content);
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
