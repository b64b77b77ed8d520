/*
 * Stand-in for the Kuaishou ad SDK's full-screen video ad (see KsAdSDK). Shown once, it is a page
 * over the activity: its video starts a second later, plays AdView.VIDEO_SECONDS and the page
 * closes, or closes at once on a click of its skip.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd extends StandInAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    public boolean isAdEnable() {
        return !shown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        new AdView(activity, 1 + AdView.VIDEO_SECONDS, true, new AdView.Events() {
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
                    listener.onSkippedVideo();
                } else {
                    listener.onVideoPlayEnd();
                }
                listener.onPageDismiss();
            }
        }).showOn(activity);
    }
}
