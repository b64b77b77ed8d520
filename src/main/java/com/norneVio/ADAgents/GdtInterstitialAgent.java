/*
 * Loads and shows half-screen interstitial ads from the GDT SDK. load creates the ad with a
 * listener, attaches video options and a media listener in setupVideo, starts loadAD, and then
 * stores the ad. onADReceive only reports that data arrived; load success, request_id and bidding
 * price are all reported from onRenderSuccess. show sends a win notice and displays the stored ad,
 * which stays stored until onADClosed destroys and removes it. closeForAutomatedTest closes that
 * shown ad, but only when the client config marks an automated test run.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.autotest.ClientConfig;

/**
 * Loads and shows half-screen interstitial ads for one ad id at a time; each loaded ad is kept in
 * ads under ADParam.id until it closes, a show fails or a load failure removes it.
 */
public class GdtInterstitialAgent extends BiddingNotifier {
    /**
     * key: ADParam.id
     * value: the loaded ad
     */
    private final SparseArray<UnifiedInterstitialAD> ads = new SparseArray<>();

    /**
     * Boxed flags: a missing id gives null, not false. The flag is set to false after a load is
     * reported, to true on open, and removed only when a close finds it true.
     */
    private final SparseArray<Boolean> openedFlags = new SparseArray<>();

    public void load(ADParam param) {
        LogUtil.d("ad-gdt", "GDTUnifiedAgent     " + "code = " + param.getCode() + (SDKManager.getInstance().getCurrentActivity() == null));
        Activity currentActivity = SDKManager.getInstance().getCurrentActivity();
        // Without a live activity the load is skipped silently and the param gets no load status.
        if (null == currentActivity || currentActivity.isFinishing()) {
            return;
        }
        // Activity.isDestroyed exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && currentActivity.isDestroyed()) {
            return;
        }
        UnifiedInterstitialAD gdt = new UnifiedInterstitialAD(currentActivity, param.getCode(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogUtil.d("ad-gdt", "GDTUnifiedHalfScreenAgent     " + "unified plaque load success,id=" + param.getId());
                // Only data arrival is reported here; load success waits for onRenderSuccess.
                param.onDataLoaded();
            }

            @Override
            public void onVideoCached() {
                // Only logged, and it does not change the load status.
                LogUtil.d("ad-gdt", "GDTUnifiedAgent     " + "unified plaque video cached");
            }

            @Override
            public void onNoAD(AdError adError) {
                // Dropping the entry makes a later show fail and report openFail.
                ads.remove(param.getId());
                LogUtil.d("ad-gdt", "GDTUnifiedAgent     " + "unified plaque load fail,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                LogUtil.d("ad-gdt", "GDTUnifiedAgent     " + "unified plaque opened,id=" + param.getId());
                openedFlags.put(param.getId(), true);
            }

            @Override
            public void onADExposure() {
                LogUtil.d("ad-gdt", "GDTUnifiedAgent     " + "unified plaque onADExposure,id=" + param.getId());
                param.onADShow();
            }

            @Override
            public void onADClicked() {
                LogUtil.d("ad-gdt", "GDTUnifiedAgent     " + "unified plaque clicked,id=" + param.getId());
                param.onClicked();
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                LogUtil.d("ad-gdt", "GDTUnifiedAgent     " + "unified plaque closed");
                // The null check keeps a missing flag from being unboxed; openSuccess is reported
                // only when onADOpened ran for this id.
                if (openedFlags.get(param.getId()) != null && openedFlags.get(param.getId())) {
                    openedFlags.remove(param.getId());
                    param.openSuccess();
                }
                param.setStatusClosed();
                // A shown ad stays stored until it closes, so it is cleaned up and dropped here.
                UnifiedInterstitialAD unifiedInterstitialAD = ads.get(param.getId());
                if (unifiedInterstitialAD != null) {
                    LogUtil.d("ad-gdt", "GDTUnifiedAgent     " + "unified plaque destroy");
                    unifiedInterstitialAD.close();
                    unifiedInterstitialAD.destroy();
                    ads.remove(param.getId());
                }
            }

            @Override
            public void onRenderSuccess() {
                // Load success is reported from render success, not onADReceive. The ad may be
                // missing here (not yet stored, or dropped); it then gives no url.
                UnifiedInterstitialAD unifiedInterstitialAD = ads.get(param.getId());
                //获取下载信息
                String url = unifiedInterstitialAD != null ? unifiedInterstitialAD.getApkInfoUrl() : null;
                LogUtil.d("ad-gdt", "GDT url" + url);
                AdReportUtil.reportEvent(param, url);
                if (unifiedInterstitialAD != null && unifiedInterstitialAD.getExtraInfo() != null && !TextUtils.isEmpty((String) unifiedInterstitialAD.getExtraInfo().get("request_id"))) {
                    param.setExtraInfo("request_id", (String) unifiedInterstitialAD.getExtraInfo().get("request_id"));
                }

                if (param.isBidding()) {
                    if (unifiedInterstitialAD == null) {
                        param.setStatusLoadFail("", "unifiedInterstitialAD==null");
                        return;
                    }
                    // getECPM gives -1 when there is no price; that case fails the load below
                    // instead of reporting a bid.
                    int ecpm = unifiedInterstitialAD.getECPM();
                    // A lost auction sends a loss notice through the stored ad, and a won one
                    // marks the param as loaded.
                    param.setBiddingResult(new ADParam.BiddingResult() {

                        @Override
                        public void onFail() {
                            LogUtil.d("ad-gdt", "GDTUnifiedHalfScreenAgent bid onFail");
                            sendLoss(ads, param);
                        }

                        @Override
                        public void onWin() {
                            LogUtil.d("ad-gdt", "GDTUnifiedHalfScreenAgent bid onWin");
                            param.setStatusLoadSuccess();
                        }
                    });
                    if (ecpm != -1) {
                        param.biddingLoaded(ecpm);
                    } else {
                        param.setStatusLoadFail("", "请检查一下bid源是否配错");
                        // Returning here leaves no opened flag for this id, so a close after this
                        // failed load reports no openSuccess.
                        return;
                    }
                } else {
                    param.setStatusLoadSuccess();
                }
                // Reached after a non-bidding success or a reported bid, marking the ad as loaded
                // but not yet opened.
                openedFlags.put(param.getId(), false);
            }

            @Override
            public void onRenderFail() {
            }
        });
        setupVideo(gdt);
        // loadAD runs before the ad is stored, so a callback that arrives first finds no entry,
        // which the null checks in onRenderSuccess handle.
        gdt.loadAD();
        ads.put(param.getId(), gdt);
    }

    /**
     * 设置视频相关的参数
     */
    private void setupVideo(UnifiedInterstitialAD unifiedInterstitialAD) {
        // Uses default video options with a maximum video length of 10, and a media listener that
        // only logs.
        LogUtil.i("ad-gdt", "GDTUnifiedAgent     " + "Plaque type is video");
        VideoOption option = new VideoOption.Builder().build();
        unifiedInterstitialAD.setVideoOption(option);
        unifiedInterstitialAD.setMaxVideoDuration(10);
        unifiedInterstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {
                LogUtil.i("ad-gdt", "GDTUnifiedAgent     " + "Plaque video init");
            }

            @Override
            public void onVideoComplete() {
                LogUtil.i("ad-gdt", "GDTUnifiedAgent     " + "Plaque video complete");
            }

            @Override
            public void onVideoError(AdError error) {
                LogUtil.i("ad-gdt", "GDTUnifiedAgent     " + "Plaque video Error,errorCode=" + error.getErrorCode() + ",Msg=" + error.getErrorMsg());
            }

            @Override
            public void onVideoPageOpen() {
                LogUtil.i("ad-gdt", "GDTUnifiedAgent     " + "Plaque video page open");
            }

            @Override
            public void onVideoPageClose() {
                LogUtil.i("ad-gdt", "GDTUnifiedAgent     " + "Plaque video page close");
            }

            @Override
            public void onVideoLoading() {
                LogUtil.i("ad-gdt", "GDTUnifiedAgent     " + "Plaque video loading");
            }

            @Override
            public void onVideoReady(long videoDuration) {
                LogUtil.i("ad-gdt", "GDTUnifiedAgent     " + "Plaque video ready,duration-" + videoDuration);
            }

            @Override
            public void onVideoStart() {
                LogUtil.i("ad-gdt", "GDTUnifiedAgent     " + "Plaque video start");
            }

            @Override
            public void onVideoPause() {
                LogUtil.i("ad-gdt", "GDTUnifiedAgent     " + "Plaque video pause");
            }
        });
    }

    public void show(ADParam param, ADContainer container) {
        // The ad stays stored after a successful show, so onADClosed can destroy it and
        // closeForAutomatedTest can close it.
        UnifiedInterstitialAD unifiedInterstitialAD = ads.get(param.getId());
        if (null != unifiedInterstitialAD && null != container && null != container.getActivity()) {
            // The win notice is sent before the ad is shown in the container's activity.
            sendWin(ads, param);
            unifiedInterstitialAD.show(container.getActivity());
        } else {
            param.openFail("", "unifiedInterstitialAD is null or container|container's activity is null");
            // A failed show consumes the loaded ad; a shown one stays stored until onADClosed, so
            // closeForAutomatedTest can still reach it.
            ads.remove(param.getId());
        }
    }

    public void dispatchShow(ADParam param) {
        // Sends a loss notice for the ad stored under this id, which stays in ads.
        sendLoss(ads, param);
    }

    /**
     * Outside an automated test run this does nothing; inside one it assumes an ad is still stored
     * under the id.
     */
    public void closeForAutomatedTest(ADParam param) {
        if (ClientConfig.getInstance().isAutomatedTest()) {
            // Closes the ad on screen, which stays stored until its onADClosed.
            ads.get(param.getId()).close();
        }
    }
}
