/*
 * Stand-in for the Mintegral (MBridge) SDK: a bid request for one unit. It answers on the main
 * looper with a token and a price, or fails for an empty unit ("" or "0").
 */
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;

public class BidManager {

    /** The price, in USD, that every bid of this stand-in answers with; tests may set it. */
    public static String price = "1.2";

    private static int tokens;

    private final String unitId;
    private BidListennning listener;

    /**
     * placementId is ignored here; the MBridge SDK bids with it.
     */
    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        final String bidPrice = price;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.isEmpty() || "0".equals(unitId)) {
                    listener.onFailed("no bid for unit '" + unitId + "'");
                } else {
                    listener.onSuccessed(new BidResponsed("token-" + unitId + "-" + (++tokens), bidPrice));
                }
            }
        });
    }
}
