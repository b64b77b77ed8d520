/*
 * Stand-in for the Baidu mobads SDK's splash listener.
 */
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {

    void onLpClosed();

    void onAdClick();

    void onAdDismissed();

    void onAdPresent();

    void onAdFailed(String reason);

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onADLoaded();
}
