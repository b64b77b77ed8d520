/*
 * Stand-in for the Mintegral (MBridge) SDK: the bidding interstitial, which loads the creative of
 * a won bid's token and otherwise behaves as MBNewInterstitialHandler.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidInterstitialVideoHandler extends MBNewInterstitialHandler {

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String token) {
        load(token);
    }

    public void showFromBid() {
        show();
    }
}
