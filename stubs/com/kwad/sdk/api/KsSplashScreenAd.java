/*
 * Stand-in for the Kuaishou ad SDK's splash ad (see KsAdSDK). Its view presents when attached,
 * counts down each second on its "Skip" control and ends after SECONDS, or at once on a click of
 * the skip; clicks elsewhere report the ad clicked.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsSplashScreenAd extends StandInAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    static final int SECONDS = 5;

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return new AdView(context, SECONDS, true, new AdView.Events() {
            @Override
            public void shown() {
                listener.onAdShowStart();
            }

            @Override
            public void clicked() {
                listener.onAdClicked();
            }

            @Override
            public void ended(boolean skipped) {
                if (skipped) {
                    listener.onSkippedAd();
                } else {
                    listener.onAdShowEnd();
                }
            }
        });
    }
}
