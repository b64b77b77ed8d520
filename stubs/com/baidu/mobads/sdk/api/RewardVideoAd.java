/*
 * Stand-in for the Baidu mobads SDK's reward video. A shown video covers its activity's content
 * and plays for VIDEO_MS, then completes, verifies its reward and closes; a click on its skip
 * button ends it early, without the reward.
 */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

public class RewardVideoAd extends BiddingAd {

    static final long VIDEO_MS = 15000;

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playProgress);

        void onAdSkip(float playProgress);

        void onAdLoaded();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdFailed(String reason);

        void onRewardVerify(boolean rewardVerify);
    }

    private final Context context;
    private final RewardVideoAdListener listener;
    private AdFrame video;
    private long start;
    private final Runnable complete = this::complete;

    /**
     * useSurfaceView is ignored in this stub.
     */
    public RewardVideoAd(Context context, String code, RewardVideoAdListener listener, boolean useSurfaceView) {
        super(code);
        this.context = context;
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
     * No video plays here, only a coloured frame with a skip button; the Baidu SDK plays the ad's
     * video.
     */
    public void show() {
        main.post(() -> {
            video = new AdFrame(context, "Skip", () -> {
                listener.onAdShow();
                start = SystemClock.uptimeMillis();
                main.postDelayed(complete, VIDEO_MS);
            }, listener::onAdClick, this::skip);
            ((Activity) context).addContentView(video, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    private void complete() {
        listener.playCompletion();
        listener.onRewardVerify(true);
        video.remove();
        listener.onAdClose(1f);
    }

    private void skip() {
        main.removeCallbacks(complete);
        float progress = (SystemClock.uptimeMillis() - start) / (float) VIDEO_MS;
        listener.onAdSkip(progress);
        video.remove();
        listener.onAdClose(progress);
    }
}
