/*
 * Stand-in for the Kuaishou ad SDK's interstitial ad (see KsAdSDK). Shown, it is a page over the
 * activity: it shows, starts its video a second later, plays AdView.VIDEO_SECONDS and closes, or
 * closes at once on a click of its skip.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd extends StandInAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        new AdView(activity, 1 + AdView.VIDEO_SECONDS, true, new AdView.Events() {
            @Override
            public void shown() {
                listener.onAdShow();
            }

            @Override
            public void clicked() {
                listener.onAdClicked();
            }

            @Override
            public void second(int gone) {
                if (gone == 1) {
                    listener.onVideoPlayStart();
                }
            }

            @Override
            public void ended(boolean skipped) {
                if (skipped) {
                    listener.onSkippedAd();
                } else {
                    listener.onVideoPlayEnd();
                }
                listener.onAdClosed();
                listener.onPageDismiss();
            }
        }).showOn(activity);
    }
}
