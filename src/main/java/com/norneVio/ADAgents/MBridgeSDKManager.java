/*
 * A single shared instance builds a new Mintegral handler on every call, with one factory method
 * for each handler kind: bid interstitial video, bid reward video and plain reward video.
 */
package com.norneVio.ADAgents;

import android.content.Context;

import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;

/**
 * Creates the Mintegral handlers the MV agents load and show, one for each request's unit.
 */
public class MBridgeSDKManager {

    private static final MBridgeSDKManager instance = new MBridgeSDKManager();

    public static MBridgeSDKManager getInstance() {
        return instance;
    }

    /**
     * Nothing is cached, so a caller must keep the returned handler to load and later show on the
     * same object.
     */
    public MBBidInterstitialVideoHandler createBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        return new MBBidInterstitialVideoHandler(context, placementId, unitId);
    }

    public MBBidRewardVideoHandler createMBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        return new MBBidRewardVideoHandler(context, placementId, unitId);
    }

    /**
     * Unlike the two bid methods, this builds the non-bidding reward handler.
     */
    public MBRewardVideoHandler createRewardVideoHandler(Context context, String placementId, String unitId) {
        return new MBRewardVideoHandler(context, placementId, unitId);
    }
}
