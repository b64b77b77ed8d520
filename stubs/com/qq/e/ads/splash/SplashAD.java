/*
 * Stand-in for the GDT SDK's splash (see GDTAdSdk). Shown in a container, it puts there a coloured
 * creative with a skip button; once attached it presents and is exposed, ticks each second, and
 * dismisses after GDTAdSdk.splashMillis (5 s) or when its skip is clicked. A click on the
 * creative reports a click.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.BiddingAd;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashAD implements BiddingAd {

    public final List<String> notices = new ArrayList<>();
    private final Map<String, Object> extraInfo = GDTAdSdk.extraInfo();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String code;
    private final SplashADListener listener;
    private boolean dismissed;

    /**
     * fetchDelay is ignored here, while the GDT SDK uses it as the fetch timeout.
     */
    public SplashAD(Context context, String code, SplashADListener listener, int fetchDelay) {
        this.code = code;
        this.listener = listener;
    }

    public SplashAD(Context context, String code, SplashADListener listener) {
        this(context, code, listener, 0);
    }

    public void fetchAdOnly() {
        fetch(null);
    }

    public void fetchAndShowIn(ViewGroup container) {
        fetch(container);
    }

    private void fetch(final ViewGroup container) {
        final AdError error = GDTAdSdk.noFill(code);
        handler.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            // The expiry is always 30 minutes after the load, not an expiry time reported for the
            // served ad as in the GDT SDK.
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            if (container != null) {
                showAd(container);
            }
        });
    }

    public void showAd(ViewGroup container) {
        Context context = container.getContext();
        FrameLayout splash = new FrameLayout(context);
        View creative = new View(context);
        // The creative is a plain green view drawn locally, where the GDT SDK shows the downloaded
        // splash material.
        creative.setBackgroundColor(Color.rgb(76, 175, 80));
        creative.setOnClickListener(v -> handler.post(listener::onADClicked));
        splash.addView(creative, new FrameLayout.LayoutParams(-1, -1));
        TextView skip = new TextView(context);
        skip.setText("skip");
        skip.setOnClickListener(v -> handler.post(this::dismiss));
        splash.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        splash.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                splash.removeOnAttachStateChangeListener(this);
                present();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        container.addView(splash, new ViewGroup.LayoutParams(-1, -1));
    }

    private void present() {
        handler.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
        for (long left = GDTAdSdk.splashMillis; left > 0; left -= 1000) {
            final long millis = left;
            handler.postDelayed(() -> listener.onADTick(millis), GDTAdSdk.splashMillis - left);
        }
        handler.postDelayed(this::dismiss, GDTAdSdk.splashMillis);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacksAndMessages(null);
            listener.onADDismissed();
        }
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    @Override
    public List<String> notices() {
        return notices;
    }
}
