/*
 * Stand-in for the GDT SDK's banner view (see GDTAdSdk): a coloured view that, once filled and
 * attached, reports its exposure, and reports a click when clicked.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.BiddingAd;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnifiedBannerView extends FrameLayout implements BiddingAd {

    public final List<String> notices = new ArrayList<>();
    private final Map<String, Object> extraInfo = GDTAdSdk.extraInfo();
    private final String code;
    private final UnifiedBannerADListener listener;
    private boolean filled;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String code, final UnifiedBannerADListener listener) {
        super(activity);
        this.code = code;
        this.listener = listener;
        setBackgroundColor(Color.rgb(255, 152, 0));
        setOnClickListener(v -> GDTAdSdk.post(listener::onADClicked));
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                expose();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void loadAD() {
        final AdError error = GDTAdSdk.noFill(code);
        GDTAdSdk.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            filled = true;
            listener.onADReceive();
            expose();
        });
    }

    private void expose() {
        // Exposure here needs only a fill and attachment to a window; the real SDK also waits
        // until the banner is visible on screen.
        if (filled && !exposed && isAttachedToWindow()) {
            exposed = true;
            GDTAdSdk.post(listener::onADExposure);
        }
    }

    /**
     * This only clears the fill flag here; the real call also releases the ad.
     */
    public void destroy() {
        filled = false;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    @Override
    public List<String> notices() {
        return notices;
    }
}
