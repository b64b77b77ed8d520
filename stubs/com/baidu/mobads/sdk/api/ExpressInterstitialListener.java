/*
 * Stand-in for the Baidu mobads SDK's express interstitial listener.
 */
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {

    void onADLoaded();

    void onNoAd(int errorCode, String reason);

    void onAdCacheSuccess();

    void onLpClosed();

    void onAdFailed(int errorCode, String reason);

    void onAdClose();

    void onAdCacheFailed();

    void onVideoDownloadFailed();

    void onVideoDownloadSuccess();

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();
}
