/*
 * Stand-in for the GDT (Tencent Ads) SDK (see GDTAdSdk): the price every served ad bids and the
 * win and loss notices it is sent, which it keeps and logs.
 */
package com.qq.e.comm.managers;

import java.util.List;

public interface BiddingAd {

    List<String> notices();

    default String getApkInfoUrl() {
        return GDTAdSdk.apkInfoUrl;
    }

    default int getECPM() {
        return GDTAdSdk.ecpm;
    }

    default void sendWinNotification(int price) {
        GDTAdSdk.notice(this, notices(), "win " + price);
    }

    default void sendLossNotification(int price, int reason, String adnId) {
        GDTAdSdk.notice(this, notices(), "loss " + price + " " + reason + " " + adnId);
    }
}
