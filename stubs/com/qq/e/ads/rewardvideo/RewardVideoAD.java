/*
 * Stand-in for the GDT SDK's rewarded video (see GDTAdSdk). A load loads and caches the video; a
 * show shows and exposes it, the video completes, the reward is verified and the ad closes. The
 * code is the first String field declared (RewardVideoAgent reads it by reflection).
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.managers.BiddingAd;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardVideoAD implements BiddingAd {

    private final String code;
    public final List<String> notices = new ArrayList<>();
    private final Map<String, Object> extraInfo = GDTAdSdk.extraInfo();
    private final RewardVideoADListener listener;
    private boolean shown;

    public RewardVideoAD(Context context, String code, RewardVideoADListener listener) {
        this.code = code;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        final AdError error = GDTAdSdk.noFill(code);
        GDTAdSdk.post(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD(Activity activity) {
        shown = true;
        GDTAdSdk.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", extraInfo.get("request_id"));
            listener.onReward(reward);
            listener.onADClose();
        });
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    @Override
    public List<String> notices() {
        return notices;
    }
}
