/*
 * Stand-in for the Headline ad SDK (see TTAdSdk): an ad the SDK renders into its own view. The
 * view reports its exposure when attached and a click when clicked; a click of its dislike button
 * (its first child) shows the dislike choice and selects the first reason. A draw ad's video plays
 * through once it is attached.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class TTNativeExpressAd extends StandInAd {

    static final int INTERACTION_TYPE = 4;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    private final Context context;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, AdSlot slot) {
        super(slot);
        this.context = context;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    /**
     * The activity is ignored, as no dialog is shown; the SDK shows its dislike dialog in it.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void render() {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                // Rendering always succeeds and reports the slot's accepted size unchanged; the
                // SDK can call onRenderFail and reports the size it actually laid out.
                listener.onRenderSuccess(makeView(), slot.expressWidth, slot.expressHeight);
            }
        }, 0);
    }

    private View makeView() {
        final FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(255, 160, 0));
        View dislike = new View(context);
        dislike.setContentDescription("dislike");
        dislike.setBackgroundColor(Color.DKGRAY);
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.addView(dislike, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TTAdSdk.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dislikeCallback != null) {
                            dislikeCallback.onShow();
                            dislikeCallback.onSelected(0, "not interested", false);
                        }
                    }
                }, 0);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TTAdSdk.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClicked(view, INTERACTION_TYPE);
                    }
                }, 0);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                TTAdSdk.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdShow(view, INTERACTION_TYPE);
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                            videoListener.onVideoAdStartPlay();
                            // No progress, pause or error is ever reported; the SDK reports
                            // progress while the video plays.
                            videoListener.onVideoAdComplete();
                        }
                    }
                }, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
