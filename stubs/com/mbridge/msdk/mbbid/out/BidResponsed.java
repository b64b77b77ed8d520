/*
 * Stand-in for the Mintegral (MBridge) SDK: a bid's answer. The win or loss notice sent for it is
 * kept here and logged.
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.util.Log;

public class BidResponsed {

    private final String bidToken;
    private final String price;
    /** The notice sent for this bid, null until one is sent. */
    String notice;

    BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Only logged here; the MBridge SDK reports it.
     */
    public void sendWinNotice(Context context) {
        notice = "win";
        Log.i("MBridgeSDK", "win notice for " + bidToken + " price " + price);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        notice = "loss " + code;
        Log.i("MBridgeSDK", "loss notice for " + bidToken + " price " + price + ": " + code);
    }
}
