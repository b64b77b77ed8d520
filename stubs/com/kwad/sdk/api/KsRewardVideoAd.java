/*
 * Stand-in for the Kuaishou ad SDK's reward video ad (see KsAdSDK). Shown once, it is a page over
 * the activity: its video starts a second later and plays AdView.VIDEO_SECONDS; played to the end,
 * its task's steps (when KsAdSDK.rewardTaskType served one) and its reward are verified before the
 * page closes. A click of its skip closes it at once, unrewarded. It serves no second video, so
 * the play-again listener is only kept.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd extends StandInAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onExtraRewardVerify(int extraRewardType);

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }

    /** Steps of a task, reported with statuses 0 to STEPS - 1. */
    private static final int STEPS = 3;

    private final int taskType = KsAdSDK.rewardTaskType;
    private RewardAdInteractionListener listener;
    private RewardAdInteractionListener playAgainListener;
    private boolean shown;

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
        playAgainListener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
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
                if (!skipped) {
                    listener.onVideoPlayEnd();
                    for (int step = 0; taskType != 0 && step < STEPS; step++) {
                        listener.onRewardStepVerify(taskType, step);
                    }
                    listener.onRewardVerify();
                }
                listener.onPageDismiss();
            }
        }).showOn(activity);
    }
}
