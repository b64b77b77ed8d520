/*
 * Holds the application and, through lifecycle callbacks registered in init, the most recently
 * resumed activity. getLayout and isBannerActivityChanged both read that current activity, so they
 * give useful results only after init and after some activity has resumed. It also keeps overlay
 * layers by name and native views by position so that callers can reach and remove them later.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.HashMap;

/**
 * The caller's entry point: holds the application and tracks the resumed activity.
 */
public class SDKManager {

    private static final SDKManager instance = new SDKManager();

    private Application application;
    private Activity currentActivity;
    /**
     * The activity seen at the previous isBannerActivityChanged call.
     */
    private Activity lastBannerActivity;
    /**
     * The overlay layers from getLayout, keyed by name. Each layer belongs to the activity that
     * was current when it was made.
     */
    private final HashMap<String, FrameLayout> layouts = new HashMap<>();
    private final HashMap<String, View> yuansViews = new HashMap<>();

    public static SDKManager getInstance() {
        return instance;
    }

    /**
     * Also initialises CoreManager, which ADParam events and SPUtil depend on. Each call registers
     * another set of callbacks.
     */
    public void init(Application application) {
        this.application = application;
        CoreManager.getInstance().init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the current activity is cleared, so destroying an activity in the
                // background keeps the current reference.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * A full-size layer of that name over the current activity's content, made on first use.
     */
    public ViewGroup getLayout(String name) {
        FrameLayout layout = layouts.get(name);
        // A cached layer made in another activity is replaced with a fresh one in the current
        // activity. This needs a resumed activity, because a null current activity fails here.
        if (layout == null || layout.getContext() != currentActivity) {
            layout = new FrameLayout(currentActivity);
            currentActivity.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layouts.put(name, layout);
        }
        return layout;
    }

    /**
     * True when the current activity differs from the one seen at the previous call.
     */
    public boolean isBannerActivityChanged() {
        // The first call returns false because there is no previous activity. With A then A the
        // result is false. With A then B, or with A and then a current activity cleared by
        // destroy, it is true.
        boolean changed = lastBannerActivity != null && lastBannerActivity != currentActivity;
        lastBannerActivity = currentActivity;
        return changed;
    }

    /**
     * Records the native ad view shown for a position (NativeData.registerView).
     */
    public void registerYuansAD(String positionName, View view) {
        // A second view for the same position replaces the map entry but leaves the earlier view
        // attached.
        yuansViews.put(positionName, view);
    }

    public void closeYuansAD(String positionName) {
        // An unknown position yields null, which removeView ignores.
        UIConmentUtil.removeView(yuansViews.remove(positionName));
    }
}
