/*
 * Stand-in for the GDT (Tencent Ads) SDK, which no public registry serves: its init entry, plus
 * what every ad of this stand-in shares. Tests may set the price and the creative served.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GDTAdSdk {

    public static final String TAG = "GDTAdSdk";

    /** The price every ad bids, eCPM in fen; -1 means no price. */
    public static int ecpm = 100;
    /** The creative served: an AdPatternType. */
    public static int patternType = AdPatternType.NATIVE_2IMAGE_2TEXT;
    /** The creative's image, on this machine; null when it has none. */
    public static String imageUrl;
    /** An app ad's info page, on this machine; null for ads that are no app ads. */
    public static String apkInfoUrl;
    /** The creative's picture size in px. */
    public static int pictureWidth = 1280;
    public static int pictureHeight = 720;
    /** A native ad's component widget: its image, on this machine (null for none), and its type. */
    public static String widgetUrl;
    public static int widgetType;
    /** How long a shown splash lasts before it dismisses itself. */
    public static long splashMillis = 5000;

    private static final AtomicInteger requests = new AtomicInteger();
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
        Log.i(TAG, "init " + id);
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** A load fills for any code but an empty one or "0". */
    public static AdError noFill(String code) {
        return code == null || code.isEmpty() || "0".equals(code) ? new AdError(5004, "no ad for code " + code) : null;
    }

    public static Map<String, Object> extraInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("request_id", "gdt-" + requests.incrementAndGet());
        return map;
    }

    public static void notice(Object ad, List<String> notices, String notice) {
        notices.add(notice);
        Log.i(TAG, ad.getClass().getSimpleName() + " " + notice);
    }
}
