/*
 * Stand-in for the GDT SDK's self-rendered native ad (see GDTAdSdk). Its material is the creative
 * GDTAdSdk serves: a group creative has three images, the others one (a video's is its cover), of
 * the picture size GDTAdSdk holds, and its extra info holds GDTAdSdk's widget when one is set. The
 * bound container reports the exposure once attached and the registered views report clicks; a
 * click on an app ad downloads it (status 4, then 8). A started video gets ready, starts and
 * completes.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.BiddingAd;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NativeUnifiedADData implements BiddingAd {

    public final List<String> notices = new ArrayList<>();
    private final Map<String, Object> extraInfo = GDTAdSdk.extraInfo();
    private final String code;
    private NativeADEventListener listener;
    private NativeADMediaListener mediaListener;
    private boolean exposed;
    private int appStatus;
    private int progress;

    NativeUnifiedADData(String code) {
        this.code = code;
        if (GDTAdSdk.widgetUrl != null) {
            extraInfo.put("widget_info", Map.of("url", GDTAdSdk.widgetUrl, "type", GDTAdSdk.widgetType));
        }
    }

    public String getTitle() {
        return "GDT ad " + code;
    }

    public String getDesc() {
        return "A native ad of placement " + code;
    }

    public boolean isAppAd() {
        return GDTAdSdk.apkInfoUrl != null;
    }

    public String getIconUrl() {
        return GDTAdSdk.imageUrl;
    }

    public String getImgUrl() {
        return getAdPatternType() == AdPatternType.NATIVE_3IMAGE ? null : GDTAdSdk.imageUrl;
    }

    public List<String> getImgList() {
        if (getAdPatternType() != AdPatternType.NATIVE_3IMAGE || GDTAdSdk.imageUrl == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Collections.nCopies(3, GDTAdSdk.imageUrl));
    }

    public int getPictureWidth() {
        return GDTAdSdk.pictureWidth;
    }

    public int getPictureHeight() {
        return GDTAdSdk.pictureHeight;
    }

    public int getAdPatternType() {
        return GDTAdSdk.patternType;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(this::click);
        }
        if (container.isAttachedToWindow()) {
            expose();
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                expose();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void expose() {
        if (!exposed) {
            exposed = true;
            GDTAdSdk.post(() -> {
                if (listener != null) {
                    listener.onADExposed();
                }
            });
        }
    }

    private void click(final View view) {
        GDTAdSdk.post(() -> {
            if (listener instanceof NativeADEventListenerWithClickInfo) {
                ((NativeADEventListenerWithClickInfo) listener).onADClicked(view);
            } else if (listener != null) {
                listener.onADClicked();
            }
        });
        if (isAppAd() && appStatus == 0) {
            status(4, 50);
            status(8, 100);
        }
    }

    private void status(final int status, final int percent) {
        GDTAdSdk.post(() -> {
            appStatus = status;
            progress = percent;
            if (listener != null) {
                listener.onADStatusChanged();
            }
        });
    }

    /**
     * The MediaView and VideoOption are ignored, while the GDT SDK plays the video inside the
     * given MediaView.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * No video plays here: ready, start and completed are posted back to back, whereas the GDT SDK
     * reports them as real playback proceeds.
     */
    public void startVideo() {
        GDTAdSdk.post(() -> {
            if (mediaListener != null) {
                mediaListener.onVideoReady();
                mediaListener.onVideoStart();
                mediaListener.onVideoCompleted();
            }
        });
    }

    /**
     * Empty body, whereas the GDT SDK pauses the video playing in the bound MediaView.
     */
    public void pauseVideo() {
    }

    /**
     * Always reports cached on the next main-loop turn and never calls onVideoCacheFailed, unlike
     * the GDT SDK, which downloads the video and can fail.
     */
    public void preloadVideo(final VideoPreloadListener preloadListener) {
        GDTAdSdk.post(preloadListener::onVideoCached);
    }

    public void destroy() {
        listener = null;
        mediaListener = null;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    @Override
    public List<String> notices() {
        return notices;
    }
}
