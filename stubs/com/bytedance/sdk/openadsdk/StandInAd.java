/*
 * Stand-in for the Headline ad SDK (see TTAdSdk): what every served ad has, its slot, its bid and
 * the win and loss notices it is sent, which it keeps and logs.
 */
package com.bytedance.sdk.openadsdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

abstract class StandInAd {

    public final AdSlot slot;
    public Double winPrice;
    public Double lossPrice;
    public String lossReason;
    public boolean destroyed;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();

    StandInAd(AdSlot slot) {
        this.slot = slot;
        mediaExtraInfo.put("price", TTAdSdk.price);
        mediaExtraInfo.put("request_id", UUID.randomUUID().toString());
    }

    public Map<String, Object> getMediaExtraInfo() {
        return TTAdSdk.mediaExtras ? mediaExtraInfo : null;
    }

    public void win(Double price) {
        winPrice = price;
        Log.i(TTAdSdk.TAG, slot.codeId + " win " + price);
    }

    public void loss(Double price, String reason, String winBidder) {
        lossPrice = price;
        lossReason = reason;
        Log.i(TTAdSdk.TAG, slot.codeId + " loss " + price + " reason " + reason + " bidder " + winBidder);
    }

    public void destroy() {
        destroyed = true;
        Log.i(TTAdSdk.TAG, slot.codeId + " destroyed");
    }
}
