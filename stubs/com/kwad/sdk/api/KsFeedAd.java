/*
 * Stand-in for the Kuaishou ad SDK's template feed ad (see KsAdSDK). Its view, as wide as the
 * scene asked, shows when attached, reports clicks and carries a "Dislike" control.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A fake template feed ad that keeps only the scene's width in dp and builds an AdView without a
 * clock. Its view reports shown on first attach and clicks, and its Dislike control posts
 * onDislikeClicked to the main looper. A width above 0 becomes pixels by screen density: 300 dp at
 * density 2.0 gives 600 px. The download-tips callbacks are never called.
 */
public class KsFeedAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    private final int width;
    private AdInteractionListener listener;

    KsFeedAd(KsScene scene) {
        width = scene.width;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        AdView view = new AdView(context, 0, false, new AdView.Events() {
            @Override
            public void shown() {
                listener.onAdShow();
            }

            @Override
            public void clicked() {
                listener.onAdClicked();
            }
        });
        TextView dislike = new TextView(context);
        dislike.setText("Dislike");
        dislike.setOnClickListener(v -> new Handler(Looper.getMainLooper()).post(() -> listener.onDislikeClicked()));
        view.addView(dislike, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (width > 0) {
            float density = context.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new ViewGroup.LayoutParams((int) (width * density),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }
}
