/*
 * Stand-in for the Baidu mobads SDK's splash. A shown splash fills the container it is given,
 * counts down on its skip button each second and dismisses after 5 s or on a click of its skip;
 * taking its view down is left to the host.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd extends BiddingAd {

    private final SplashInteractionListener listener;
    private AdFrame frame;
    private int secondsLeft = 5;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                frame.button.setText("Skip " + secondsLeft);
                main.postDelayed(this, 1000);
            } else {
                dismiss();
            }
        }
    };

    public SplashAd(Context context, String code, RequestParameters parameters, SplashInteractionListener listener) {
        super(code);
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (fill()) {
                listener.onADLoaded();
            } else {
                listener.onAdFailed(noAd());
            }
        });
    }

    public void show(final ViewGroup container) {
        main.post(() -> {
            frame = new AdFrame(container.getContext(), "Skip " + secondsLeft, () -> {
                listener.onAdPresent();
                main.postDelayed(tick, 1000);
            }, listener::onAdClick, this::dismiss);
            container.addView(frame, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    private void dismiss() {
        main.removeCallbacks(tick);
        listener.onAdDismissed();
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }
}
