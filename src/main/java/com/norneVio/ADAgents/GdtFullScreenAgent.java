/*
 * Loads and shows full-screen interstitial ads from the GDT SDK, one per ADParam id. load builds a
 * UnifiedInterstitialAD whose listener reports load results, sets video options, starts loading
 * and then stores the ad in ads. A non-video ad is reported as loaded on receipt and a video ad
 * once its video is cached, both through notifyLoaded, which in bidding mode passes the eCPM to
 * the param and waits for the auction. show takes the stored ad, sends a win notice, displays it
 * and drops it from ads, and openedFlags links onADOpened to the openSuccess report made in
 * onADClosed.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.ADRewardListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

import java.util.Map;

public class GdtFullScreenAgent extends BiddingNotifier {

    /**
     * Keyed by ADParam.id. An entry is added at the end of load and removed by onNoAD and by every
     * call to show, whether or not the ad was shown.
     */
    private final SparseArray<UnifiedInterstitialAD> ads = new SparseArray<>();

    /**
     * Set to false when a load is reported, true in onADOpened, and deleted in onADClosed; a
     * missing key reads as false, so an ad that never opened reports no openSuccess.
     */
    private final SparseBooleanArray openedFlags = new SparseBooleanArray();

    public void load(final ADParam param) {
        LogUtil.d("ad-gdt", "GDTUnifiedFullScreenAgent     " + "code = " + param.getCode() + (SDKManager.getInstance().getCurrentActivity() == null));
        Activity currentActivity = SDKManager.getInstance().getCurrentActivity();
        // Without a live activity the load is skipped silently: no failure status is set, so the
        // param gets no load callback at all.
        if (null == currentActivity || currentActivity.isFinishing()) {
            return;
        }
        // Activity.isDestroyed exists only from API 17, hence the version check before calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && currentActivity.isDestroyed()) {
            return;
        }
        UnifiedInterstitialAD gdt = new UnifiedInterstitialAD(currentActivity, param.getCode(), new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                // Data arrival is reported before any of the checks below, including for video ads
                // that still wait for onVideoCached.
                param.onDataLoaded();
                // The ad may be missing here (not yet stored, or dropped); it then gives no url.
                UnifiedInterstitialAD unifiedInterstitialAD = ads.get(param.getId());
                //获取下载信息
                String url = unifiedInterstitialAD != null ? unifiedInterstitialAD.getApkInfoUrl() : null;
                LogUtil.d("ad-gdt", "GDT url" + url);
                AdReportUtil.reportEvent(param, url);
                // request_id is copied to the param only when the SDK's extra info holds a
                // non-empty string under that key.
                if (unifiedInterstitialAD != null && unifiedInterstitialAD.getExtraInfo() != null && !TextUtils.isEmpty((String) unifiedInterstitialAD.getExtraInfo().get("request_id"))) {
                    param.setExtraInfo("request_id", (String) unifiedInterstitialAD.getExtraInfo().get("request_id"));
                }
                // a video ad is reported once the video is cached
                if (unifiedInterstitialAD != null && unifiedInterstitialAD.getAdPatternType() != AdPatternType.NATIVE_VIDEO) {
                    notifyLoaded();
                }
            }

            @Override
            public void onVideoCached() {
                notifyLoaded();
            }

            // Shared by onADReceive and onVideoCached. It first marks the ad as loaded but not
            // opened. Without bidding, it reports success at once; with bidding, success waits for
            // the auction's onWin.
            void notifyLoaded() {
                openedFlags.put(param.getId(), false);
                UnifiedInterstitialAD unifiedInterstitialAD = ads.get(param.getId());
                // In bidding mode a missing ad can't give a price, so the load fails instead of
                // reporting a bid.
                if (param.isBidding()) {
                    if (unifiedInterstitialAD == null) {
                        param.setStatusLoadFail("", "unifiedInterstitialAD==null");
                        return;
                    }
                    int ecpm = unifiedInterstitialAD.getECPM();
                    // A lost auction sends a loss notice through the stored ad, and a won one
                    // marks the param as loaded.
                    param.setBiddingResult(new ADParam.BiddingResult() {

                        @Override
                        public void onFail() {
                            LogUtil.d("ad-gdt", "GDTUnifiedFullScreenAgent bid onFail");
                            sendLoss(ads, param);
                        }

                        @Override
                        public void onWin() {
                            LogUtil.d("ad-gdt", "GDTUnifiedFullScreenAgent bid onWin");
                            param.setStatusLoadSuccess();
                        }
                    });
                    // getECPM returns -1 when there is no price, for example with a wrongly
                    // configured bid source; the load then fails with a message saying so.
                    if (ecpm != -1) {
                        param.biddingLoaded(ecpm);
                    } else {
                        param.setStatusLoadFail("", "请检查一下bid源是否配错");
                    }
                } else {
                    param.setStatusLoadSuccess();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.d("ad-gdt", "GDTUnifiedFullScreenAgent     " + "unifiedFullScreen plaque load fail,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                // Dropping the entry makes a later show fail with code -14.
                ads.remove(param.getId());
            }

            @Override
            public void onADOpened() {
                LogUtil.d("ad-gdt", "GDTUnifiedFullScreenAgent     " + "unifiedFullScreen plaque opened,id=" + param.getId());
                openedFlags.put(param.getId(), true);
            }

            @Override
            public void onADExposure() {
                LogUtil.d("ad-gdt", "GDTUnifiedFullScreenAgent     " + "unifiedFullScreen plaque onADExposure,id=" + param.getId());
                param.onADShow();
            }

            @Override
            public void onADClicked() {
                LogUtil.d("ad-gdt", "GDTUnifiedFullScreenAgent     " + "unifiedFullScreen plaque clicked,id=" + param.getId());
                param.onClicked();
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                LogUtil.d("ad-gdt", "GDTUnifiedFullScreenAgent     " + "unified plaque closed");
                if (openedFlags.get(param.getId())) {
                    param.openSuccess();
                }
                openedFlags.delete(param.getId());
                param.setStatusClosed();
                // show has already removed its entry before the ad closes, so this branch acts
                // only on an ad still stored under this id.
                UnifiedInterstitialAD unifiedInterstitialAD = ads.get(param.getId());
                if (unifiedInterstitialAD != null) {
                    LogUtil.d("ad-gdt", "GDTUnifiedFullScreenAgent     " + "unified plaque destroy");
                    unifiedInterstitialAD.close();
                    unifiedInterstitialAD.destroy();
                }
            }

            @Override
            public void onRenderSuccess() {
                LogUtil.d("ad-gdt", "GDTUnifiedFullScreenAgent     " + "unifiedFullScreen plaque onRenderSuccess,id=" + param.getId());
            }

            @Override
            public void onRenderFail() {
                LogUtil.d("ad-gdt", "GDTUnifiedFullScreenAgent     " + "unifiedFullScreen plaque onRenderFail,id=" + param.getId());
            }
        });
        setupVideo(gdt);
        // Loading starts before the ad is stored further down, so a callback that arrives first
        // finds no entry, which the null checks above handle.
        gdt.loadFullScreenAD();
        gdt.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {
                LogUtil.i("ad-gdt", "GDTUnifiedFullScreenAgent     " + "onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                LogUtil.i("ad-gdt", "GDTUnifiedFullScreenAgent     " + "onVideoLoading");
            }

            @Override
            public void onVideoReady(long videoDuration) {
                LogUtil.i("ad-gdt", "GDTUnifiedFullScreenAgent     " + "onVideoReady," + videoDuration);
            }

            @Override
            public void onVideoStart() {
                LogUtil.i("ad-gdt", "GDTUnifiedFullScreenAgent     " + "onVideoStart");
            }

            @Override
            public void onVideoPause() {
                LogUtil.i("ad-gdt", "GDTUnifiedFullScreenAgent     " + "onVideoPause");
            }

            @Override
            public void onVideoComplete() {
                LogUtil.i("ad-gdt", "GDTUnifiedFullScreenAgent     " + "onVideoComplete");
            }

            @Override
            public void onVideoError(AdError adError) {
                LogUtil.i("ad-gdt", "GDTUnifiedFullScreenAgent     " + "onVideoError,errorCode=" + adError.getErrorCode() + ",message=" + adError.getErrorMsg());
            }

            @Override
            public void onVideoPageOpen() {
                LogUtil.i("ad-gdt", "GDTUnifiedFullScreenAgent     " + "onVideoPageOpen");
            }

            @Override
            public void onVideoPageClose() {
                LogUtil.i("ad-gdt", "GDTUnifiedFullScreenAgent     " + "onVideoPageClose");
            }
        });
        ads.put(param.getId(), gdt);

        // Any reward from the SDK sets reward status 1 on the param; the transId in the map is
        // only logged.
        gdt.setRewardListener(new ADRewardListener() {
            @Override
            public void onReward(Map<String, Object> map) {
                LogUtil.i("ad-gdt", "GDTUnifiedFullScreenAgent onReward " + map.get("transId"));
                param.setRewardStatus(1);
            }
        });
    }

    /**
     * 设置视频相关的参数
     */
    private void setupVideo(UnifiedInterstitialAD unifiedInterstitialAD) {
        // Videos autoplay muted under every network policy, with no detail page, and show a cover
        // image and a progress bar; the allowed video length is bounded by 5 and 60.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setEnableDetailPage(false)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setNeedCoverImage(true)
                .setNeedProgressBar(true)
                .build();
        unifiedInterstitialAD.setVideoOption(option);
        unifiedInterstitialAD.setMinVideoDuration(5);
        unifiedInterstitialAD.setMaxVideoDuration(60);
    }

    public void show(final ADParam param, ADContainer container) {
        LogUtil.i("ad-gdt", "GDTUnifiedFullScreenAgent     " + "open unified FullScreenIntersitial");
        UnifiedInterstitialAD unifiedInterstitialAD = ads.get(param.getId());
        if (null != unifiedInterstitialAD && null != container && null != container.getActivity()) {
            // The win notice is sent before the ad is displayed.
            sendWin(ads, param);
            unifiedInterstitialAD.showFullScreenAD(container.getActivity());
        } else {
            // Code -14 covers a missing ad as well as a missing container or container activity.
            param.openFail("-14", "unifiedInterstitialAD is null");
        }
        // Removed in both branches, so each loaded ad can be shown once; a second show for the
        // same id fails with -14.
        ads.remove(param.getId());
    }

    public void dispatchShow(ADParam param) {
        // Sends a loss notice for the ad stored under this id, which stays in ads.
        sendLoss(ads, param);
    }

    /**
     * This agent has no close step for automated tests; the call returns at once.
     */
    public void closeForAutomatedTest(ADParam param) {

    }
}
