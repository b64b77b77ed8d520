/*
 * Stand-in for the GDT SDK's express ad view (see GDTAdSdk). render() lays out a coloured creative
 * of the requested size (16:9 for an automatic height); once rendered and attached the view
 * reports its exposure (a video creative then starts and completes), and a click when clicked.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.BiddingAd;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeExpressADView extends FrameLayout implements BiddingAd {

    /** What the SDK tells of the ad bound to this view. */
    public static class AdData {
        public int getAdPatternType() {
            return GDTAdSdk.patternType;
        }
    }

    public final List<String> notices = new ArrayList<>();
    private final Map<String, Object> extraInfo = GDTAdSdk.extraInfo();
    private final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;
    private boolean rendered;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize size, final NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.listener = listener;
        setOnClickListener(v -> GDTAdSdk.post(() -> listener.onADClicked(this)));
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

    public AdData getBoundData() {
        return new AdData();
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * This reports the video as cached at once, whatever the creative type; the real SDK reports
     * it only once a video has downloaded.
     */
    public void preloadVideo() {
        GDTAdSdk.post(() -> {
            if (mediaListener != null) {
                mediaListener.onVideoCached(this);
            }
        });
    }

    public void render() {
        GDTAdSdk.post(() -> {
            float density = getResources().getDisplayMetrics().density;
            int width = Math.round(size.getWidth() * density);
            int height = size.getHeight() == ADSize.AUTO_HEIGHT ? width * 9 / 16 : Math.round(size.getHeight() * density);
            View creative = new View(getContext());
            creative.setBackgroundColor(Color.rgb(33, 150, 243));
            addView(creative, new FrameLayout.LayoutParams(width, height));
            rendered = true;
            // Rendering always succeeds in this stub and never calls onRenderFail, which the real
            // SDK sends when rendering fails.
            listener.onRenderSuccess(this);
            expose();
        });
    }

    private void expose() {
        if (rendered && !exposed && isAttachedToWindow()) {
            exposed = true;
            GDTAdSdk.post(() -> {
                listener.onADExposure(this);
                if (mediaListener != null && getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                    mediaListener.onVideoStart(this);
                    mediaListener.onVideoComplete(this);
                }
            });
        }
    }

    public void destroy() {
        removeAllViews();
        rendered = false;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    @Override
    public List<String> notices() {
        return notices;
    }
}
