/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk), which no public registry serves. Only what the
 * Kuaishou agents call. Its static fields are what the stand-in's ad service serves; tests may set
 * them.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.util.Log;

public class KsAdSDK {

    static final String TAG = "KsAdSDK";

    /** The price, in fen, that the ads served bid (getECPM). */
    public static int ecpm = 100;
    /** The creative kind of the native ads served: 1 video, 2 single image, 3 image group. */
    public static int materialType = 2;
    /** How the native ads served act: 1 download an app, 2 open a page. */
    public static int interactionType = 1;
    /** The task of the reward videos served: 0 watch it, else a task reported in steps. */
    public static int rewardTaskType = 0;
    /** When true, a filled load of a list of ads answers with an empty list. */
    public static boolean emptyFill;
    /** The app id of the last init. */
    public static String appId;

    private static final KsLoadManager loadManager = new KsLoadManager();

    public static void init(Context context, SdkConfig config) {
        appId = config.appId;
        Log.i(TAG, "init appId=" + config.appId);
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    /**
     * The real SDK reports its own version here, but this stub always returns the same fixed text.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }
}
