/*
 * Stand-in for the Mintegral (MBridge) SDK: the bidding rewarded video, which loads the creative of
 * a won bid's token and otherwise behaves as MBRewardVideoHandler.
 */
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String token) {
        load(token);
    }

    public void showFromBid(String userId, String extra) {
        show(userId, extra);
    }
}
