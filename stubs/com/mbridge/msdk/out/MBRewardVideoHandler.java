/*
 * Stand-in for the Mintegral (MBridge) SDK: a rewarded video for one unit. Every answer is posted
 * to the main looper. A load fills for any unit but "" or "0": the campaign, then the video. A
 * show plays the video for VIDEO_MILLIS, then it completes, its end card grants the reward and it
 * closes as a complete view; if the user leaves the app first (its UI hidden), it closes at once
 * as an incomplete view. While showError is set, a show fails with it instead.
 */
package com.mbridge.msdk.out;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MBRewardVideoHandler {

    static final long VIDEO_MILLIS = 15000;

    /** When not null, every show fails with this message; tests may set it. */
    public static String showError;

    private static int requests;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context app;
    private final MBridgeIds ids;
    private final String unitId;
    private RewardVideoListener listener;
    private String requestId;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.app = context.getApplicationContext();
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public String getRequestId() {
        return requestId;
    }

    public void load() {
        load(unitId);
    }

    /** Loads the creative named by a unit or a bid token. */
    void load(final String creative) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (creative == null || creative.isEmpty() || "0".equals(creative)) {
                    listener.onVideoLoadFail(ids, "no fill for '" + creative + "'");
                    return;
                }
                requestId = unitId + "-" + (++requests);
                listener.onLoadSuccess(ids);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoLoadSuccess(ids);
                    }
                });
            }
        });
    }

    /**
     * Shows without checking that a load succeeded; the MBridge SDK fails the show when no ad is
     * ready.
     */
    public void show(String userId, String extra) {
        Log.i("MBridgeSDK", "show " + ids + " to user " + userId + " with " + extra);
        final String error = showError;
        if (error != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onShowFail(ids, error);
                }
            });
            return;
        }
        final ComponentCallbacks2[] leave = new ComponentCallbacks2[1];
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                app.unregisterComponentCallbacks(leave[0]);
                listener.onVideoComplete(ids);
                listener.onEndcardShow(ids);
                listener.onAdClose(ids, new RewardInfo(true, "reward", "1"));
            }
        };
        leave[0] = new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                if (level >= TRIM_MEMORY_UI_HIDDEN) {
                    app.unregisterComponentCallbacks(this);
                    main.removeCallbacks(end);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdClose(ids, new RewardInfo(false, "reward", "1"));
                        }
                    });
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }
        };
        main.post(new Runnable() {
            @Override
            public void run() {
                app.registerComponentCallbacks(leave[0]);
                listener.onAdShow(ids);
                main.postDelayed(end, VIDEO_MILLIS);
            }
        });
    }
}
