/*
 * Stand-in for the Headline (Pangle/CSJ) ad SDK, which no public registry serves: the SDK's entry
 * point. It answers on the main looper, never inside the call.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdSdk {

    static final String TAG = "TTAdSdk";

    /** The price, in fen, that the ads bid (getMediaExtraInfo's "price"); tests may set it. */
    public static int price = 100;

    /**
     * The creative kind a feed ad serves (TTFeedAd.getImageMode): 2, 3 and 16 a single image, 4 an
     * image group, 5 and 15 a video; tests may set it.
     */
    public static int imageMode = 3;

    /** Whether the ads serve media extra info (getMediaExtraInfo is null when not); tests may set it. */
    public static boolean mediaExtras = true;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (fills(config.appId)) {
                    Log.i(TAG, "init " + config.appId);
                    callback.success();
                } else {
                    callback.fail(-1, "app id is empty");
                }
            }
        }, 0);
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    /** A request fills for any id but an empty one or "0". */
    static boolean fills(String id) {
        return id != null && !id.isEmpty() && !"0".equals(id);
    }

    static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
