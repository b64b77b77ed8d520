/*
 * Stand-in for the Headline ad SDK (see TTAdSdk): a splash ad. Its view presents itself once
 * attached, then ticks its skip button's countdown each second while it stays attached and
 * dismisses after 5 s, or at once on a click of its skip button (its first child); a click of the
 * view reports a click.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CSJSplashAd extends StandInAd {

    static final int CLOSE_SKIP = 1;
    static final int CLOSE_TIME_OVER = 2;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final FrameLayout view;
    private final TextView skip;
    private SplashAdListener listener;
    private int secondsLeft = 5;
    private boolean presented;
    private boolean closed;

    CSJSplashAd(Context context, AdSlot slot) {
        super(slot);
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0, 120, 255));
        skip = new TextView(context);
        skip.setText("Skip " + secondsLeft);
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TTAdSdk.post(new Runnable() {
                    @Override
                    public void run() {
                        close(CLOSE_SKIP);
                    }
                }, 0);
            }
        });
        // A click is only reported; the SDK also opens the ad's landing page or download.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TTAdSdk.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSplashAdClick(CSJSplashAd.this);
                    }
                }, 0);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (presented) {
                    return;
                }
                presented = true;
                TTAdSdk.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSplashAdShow(CSJSplashAd.this);
                    }
                }, 0);
                for (int second = 1; second <= secondsLeft; second++) {
                    TTAdSdk.post(tick, second * 1000L);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (closed || !view.isAttachedToWindow()) {
                return;
            }
            secondsLeft--;
            skip.setText("Skip " + secondsLeft);
            if (secondsLeft == 0) {
                close(CLOSE_TIME_OVER);
            }
        }
    };

    private void close(int closeType) {
        if (!closed) {
            closed = true;
            listener.onSplashAdClose(this, closeType);
        }
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * The same type is returned for every ad; the SDK reports each ad's own kind of interaction.
     */
    public int getInteractionType() {
        return TTNativeExpressAd.INTERACTION_TYPE;
    }
}
