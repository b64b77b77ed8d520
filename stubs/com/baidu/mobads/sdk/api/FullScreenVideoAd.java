/*
 * Stand-in for the Baidu mobads SDK's full-screen video. A shown video plays for VIDEO_MS, then
 * completes and closes.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class FullScreenVideoAd extends BiddingAd {

    static final long VIDEO_MS = 15000;

    public interface FullScreenVideoAdListener {
        void onAdShow();

        void onAdLoaded();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdClose(float playProgress);

        void onAdFailed(String reason);

        void onAdSkip(float playProgress);

        void onAdClick();

        void playCompletion();
    }

    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String code, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        super(code);
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (fill()) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailed(noAd());
            }
        });
    }

    /**
     * No video is shown here, unlike the Baidu SDK: only onAdShow, then completion and close after
     * VIDEO_MS.
     */
    public void show() {
        main.post(listener::onAdShow);
        main.postDelayed(() -> {
            listener.playCompletion();
            listener.onAdClose(1f);
        }, VIDEO_MS);
    }
}
