/*
 * Stand-in for the Kuaishou ad SDK's draw (full-screen feed video) ad (see KsAdSDK). Its view
 * shows and starts its video when attached, ends it after AdView.VIDEO_SECONDS and reports clicks.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd {

    public interface AdInteractionListener {
        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();

        void onAdShow();

        void onAdClicked();
    }

    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        return new AdView(context, AdView.VIDEO_SECONDS, false, new AdView.Events() {
            @Override
            public void shown() {
                listener.onAdShow();
                listener.onVideoPlayStart();
            }

            @Override
            public void clicked() {
                listener.onAdClicked();
            }

            @Override
            public void ended(boolean skipped) {
                listener.onVideoPlayEnd();
            }
        });
    }
}
