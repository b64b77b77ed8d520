/*
 * Stand-in for the Baidu mobads SDK's express interstitial. A load fills and caches (code "0" has
 * no ad, an empty code fails); a shown ad covers the activity's content until its close button is
 * clicked.
 */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.view.ViewGroup;

public class ExpressInterstitialAd extends BiddingAd {

    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Activity activity, String code) {
        super(code);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (fill()) {
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            } else if ("0".equals(code)) {
                listener.onNoAd(0, noAd());
            } else {
                listener.onAdFailed(1, noAd());
            }
        });
    }

    public void show(final Activity activity) {
        main.post(() -> {
            final AdFrame[] frame = new AdFrame[1];
            frame[0] = new AdFrame(activity, "Close", listener::onADExposed, listener::onAdClick, () -> {
                frame[0].remove();
                listener.onAdClose();
            });
            activity.addContentView(frame[0], new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }
}
