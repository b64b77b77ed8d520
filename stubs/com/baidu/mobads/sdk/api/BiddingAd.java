/*
 * Stand-in for the Baidu mobads SDK (not served by any public registry): what its ads share.
 * ecpm is the price, in fen, that every ad it serves bids; tests may set it ("" for an ad with
 * no price). Win and loss notices are kept on the ad and logged. Answers go to the main looper.
 */
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

abstract class BiddingAd {

    static final String TAG = "BaiduSDK";

    public static String ecpm = "500";

    final Handler main = new Handler(Looper.getMainLooper());
    final String code;
    private String price = "";
    public String winNotice;
    public String lossNotice;

    BiddingAd(String code) {
        this.code = code;
    }

    /** An empty code or "0" gets no ad; any other code fills at the current price. */
    boolean fill() {
        if (code == null || code.isEmpty() || "0".equals(code)) {
            return false;
        }
        price = ecpm;
        return true;
    }

    String noAd() {
        return "no ad for code '" + code + "'";
    }

    public String getECPMLevel() {
        return price;
    }

    public void biddingSuccess(String secondPrice) {
        winNotice = secondPrice;
        Log.i(TAG, getClass().getSimpleName() + " " + code + " won, second price " + secondPrice);
    }

    public void biddingFail(String reason) {
        lossNotice = reason;
        Log.i(TAG, getClass().getSimpleName() + " " + code + " lost, reason " + reason);
    }
}
