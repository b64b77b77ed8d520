/*
 * Stand-in for the Headline ad SDK (see TTAdSdk): a rewarded video. Shown, its player covers the
 * activity's content; the video plays for VIDEO_MILLIS, then completes, verifies its reward and
 * closes. A click of the player's skip button (its first child) skips and closes it; a click of
 * the player reports a bar click. It offers no play-again and no download.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTRewardVideoAd extends StandInAd {

    static final long VIDEO_MILLIS = 15000;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        super(slot);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return TTNativeExpressAd.INTERACTION_TYPE;
    }

    public void showRewardVideoAd(final Activity activity) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                // The player is a view laid over the caller's content rather than a separate
                // activity as in the SDK, so the caller's activity is not paused or stopped while
                // the ad shows.
                final FrameLayout player = new FrameLayout(activity);
                player.setBackgroundColor(Color.BLACK);
                TextView skip = new TextView(activity);
                skip.setText("Skip");
                skip.setTextColor(Color.WHITE);
                player.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(player,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdShow();
                player.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TTAdSdk.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdVideoBarClick();
                            }
                        }, 0);
                    }
                });
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TTAdSdk.post(new Runnable() {
                            @Override
                            public void run() {
                                if (player.getParent() != null) {
                                    listener.onSkippedVideo();
                                    close(player);
                                }
                            }
                        }, 0);
                    }
                });
                TTAdSdk.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player.getParent() != null) {
                            listener.onVideoComplete();
                            listener.onRewardVerify(true, 1, "reward", 0, "");
                            listener.onRewardArrived(true, 0, new Bundle());
                            // The ad closes itself once the reward arrives; the SDK leaves the
                            // finished ad open until the user closes it.
                            close(player);
                        }
                    }
                }, VIDEO_MILLIS);
            }
        }, 0);
    }

    private void close(View player) {
        ((ViewGroup) player.getParent()).removeView(player);
        listener.onAdClose();
    }
}
