/*
 * Stand-in for the GDT SDK's interstitial (see GDTAdSdk). A load receives, caches a video
 * creative and renders; a show opens and is exposed, a video creative then starts, completes and
 * rewards, and the ad closes.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.BiddingAd;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnifiedInterstitialAD implements BiddingAd {

    public final List<String> notices = new ArrayList<>();
    private final Map<String, Object> extraInfo = GDTAdSdk.extraInfo();
    private final String code;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private ADRewardListener rewardListener;
    private boolean showing;

    public UnifiedInterstitialAD(Activity activity, String code, UnifiedInterstitialADListener listener) {
        this.code = code;
        this.listener = listener;
    }

    /**
     * These video settings are ignored in this stub, as are the duration limits below; the real
     * SDK applies them to the creative it loads.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setRewardListener(ADRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void loadAD() {
        final AdError error = GDTAdSdk.noFill(code);
        GDTAdSdk.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            listener.onADReceive();
            if (isVideo()) {
                listener.onVideoCached();
            }
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        showing = true;
        GDTAdSdk.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            if (isVideo()) {
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                    mediaListener.onVideoComplete();
                }
                if (rewardListener != null) {
                    Map<String, Object> reward = new HashMap<>();
                    reward.put("transId", extraInfo.get("request_id"));
                    rewardListener.onReward(reward);
                }
            }
            // The ad closes at once in this stub; the real ad stays on screen until the user
            // closes it.
            close();
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public void close() {
        if (showing) {
            showing = false;
            GDTAdSdk.post(listener::onADClosed);
        }
    }

    public void destroy() {
        showing = false;
    }

    private boolean isVideo() {
        return getAdPatternType() == AdPatternType.NATIVE_VIDEO;
    }

    public int getAdPatternType() {
        return GDTAdSdk.patternType;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    @Override
    public List<String> notices() {
        return notices;
    }
}
