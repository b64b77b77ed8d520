/*
 * Stand-in for the Mintegral (MBridge) SDK: a new-style interstitial (a video with an end card)
 * for one unit. Every answer is posted to the main looper. A load fills for any unit but "" or
 * "0"; a show plays the video for VIDEO_MILLIS, shows its end card and closes.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler {

    static final long VIDEO_MILLIS = 15000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private final String unitId;
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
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
                    listener.onResourceLoadFail(ids, "no fill for '" + creative + "'");
                } else {
                    listener.onLoadCampaignSuccess(ids);
                    listener.onResourceLoadSuccess(ids);
                }
            }
        });
    }

    /**
     * Shows whether or not a load succeeded; the MBridge SDK fails the show when no ad is ready.
     */
    public void show() {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(ids);
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete(ids);
                listener.onEndcardShow(ids);
                listener.onAdClose(ids, new RewardInfo(true, "", "0"));
            }
        }, VIDEO_MILLIS);
    }
}
