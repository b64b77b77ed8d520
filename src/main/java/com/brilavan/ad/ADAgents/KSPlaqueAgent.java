/*
 * Loads and shows interstitial ads through KsAdSDK, keeping at most one loaded ad per ADParam id
 * in a SparseArray. loadIntersitial requests an ad, caches the first one returned and reports the
 * outcome to the ADParam, either at once or after a bidding round. openIntersitial takes the
 * cached ad out, connects its interaction callbacks to the same ADParam and shows it in the
 * container's activity. clearTimeOutAd drops a cached ad that was never opened, reporting a
 * bidding loss first. Every loss report reuses one shared exposure-failure object.
 */
package com.brilavan.ad.ADAgents;

import android.util.SparseArray;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.brilavan.ad.adapter.KuaiShouAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

public class KSPlaqueAgent {
    /**
     * Holds each loaded ad until it is opened or discarded. A later load for the same id replaces
     * the earlier entry, and an open, a lost bid or clearTimeOutAd removes it.
     */
    private SparseArray<KsInterstitialAd> ksInterstitialAdSparseArray = new SparseArray<>();
    /**
     * One instance is shared by every loss report, and its winEcpm is overwritten before each
     * report.
     */
    private AdExposureFailedReason adExposureFailedReason;
    public KsInterstitialAd mKsInterstitialAd;

    public KSPlaqueAgent () {
        // The field has no initializer, so this check always passes and each agent gets its own
        // instance.
        if (adExposureFailedReason == null) {
            adExposureFailedReason = new AdExposureFailedReason();
        }
    }

    public void loadIntersitial(final ADParam adParam) {
        mKsInterstitialAd = null;
        // The param's code must parse as a decimal long; otherwise parseLong throws before any
        // request is made and no load status is set.
        long mPosId = Long.parseLong(adParam.getCode());
        KsScene scene = new KsScene.Builder(mPosId).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.e(KuaiShouAdapter.TAG, "KsInterstitialAdAgent    Intersitial video load fail,errorCode=" + code + "errorMsg=" + msg);
                adParam.setStatusLoadFail(""+code, msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                LogUtil.e(KuaiShouAdapter.TAG, "KsInterstitialAdAgent    Intersitial video  onRequestResult "+adNumber);

            }

            @Override
            public void onInterstitialAdLoad(final List<KsInterstitialAd> adList) {
                // These calls run before the list is checked, so the param hears that data arrived
                // even when the list is empty.
                AdTemplate.tjEvent(adParam.getCode());
                adParam.onDataLoaded();
                if (adList != null && adList.size() > 0) {
                    // Only the first ad is kept, and any further ads in the list are ignored.
                    final KsInterstitialAd ksInterstitialAd = adList.get(0);
                    ksInterstitialAdSparseArray.put(adParam.getId(), ksInterstitialAd);
                    // A bidding param is not marked loaded yet. The result callback is registered
                    // first, then the ad's eCPM is submitted, and the win or loss decides the
                    // status.
                    if (adParam.isBidding()) {
                        adParam.setBiddingResult(new ADParam.BiddingResult() {
                            @Override
                            public void onWin() {
                                LogUtil.e(KuaiShouAdapter.TAG, "KSAgent     Full screen video  onWin ");
                                adParam.setStatusLoadSuccess();
                            }

                            @Override
                            public void onFail() {
                                // On a lost bid, the loss is reported with a price derived from
                                // this ad's eCPM. The ad is then dropped from the cache, so a
                                // later open for this id fails.
                                adExposureFailedReason.winEcpm = CommonUtils.getLossNotice(adList.get(0).getECPM());
                                adList.get(0).reportAdExposureFailed(2, adExposureFailedReason);
                                ksInterstitialAdSparseArray.remove(adParam.getId());
                                LogUtil.e(KuaiShouAdapter.TAG, "KSAgent     Full screen video  onFail ");
                            }
                        });
                        adParam.biddingLoaded(ksInterstitialAd.getECPM());
                    } else {
                        // Without bidding, the load counts as successful as soon as an ad is
                        // returned.
                        adParam.setStatusLoadSuccess();
                    }
                    LogUtil.i(KuaiShouAdapter.TAG, "KsInterstitialAdAgent    Intersitial load success");
                } else {
                    // A null or empty list is treated as a load failure with an empty error code.
                    adParam.setStatusLoadFail("", "Ad data is null");
                }
            }
        });
    }

    public void openIntersitial(final ADParam adParam, ADContainer container) {
        KsInterstitialAd ksInterstitialAd = ksInterstitialAdSparseArray.get(adParam.getId());
        // The entry is removed before any check, so each loaded ad can be opened once; a second
        // open for the same id finds nothing and fails.
        ksInterstitialAdSparseArray.remove(adParam.getId());
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(true)
                .build();
        if (ksInterstitialAd != null) {
            // For a winning bid, the ad is told its price, computed by
            // CommonUtils.getSecondWinNotice from its own eCPM.
            if (adParam.isBidding()) {
                ksInterstitialAd.setBidEcpm(CommonUtils.getSecondWinNotice(ksInterstitialAd.getECPM()));
            }
            ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogUtil.i(KuaiShouAdapter.TAG, "KsInterstitialAdAgent    ksInterstitialAd video click");
                    adParam.onClicked();
                }

                @Override
                public void onAdShow() {
                    adParam.onADShow();
                }

                @Override
                public void onAdClosed() {
                    LogUtil.i(KuaiShouAdapter.TAG, "KsInterstitialAdAgent    ksInterstitialAd video closed");

                }

                @Override
                public void onPageDismiss() {
                    // Success is reported only when the ad page is dismissed, and the closed
                    // status follows it.
                    adParam.openSuccess();
                    LogUtil.i(KuaiShouAdapter.TAG, "KsInterstitialAdAgent    ksInterstitialAd onPageDismiss");
                    adParam.setStatusClosed();
                }

                @Override
                public void onVideoPlayError(int errorCode, int extra) {
                    LogUtil.i(KuaiShouAdapter.TAG, "KsInterstitialAdAgent    Full screen video play error,errorCode=" + errorCode + ",extra" + extra);
                    adParam.openFail("" + errorCode, "" + extra);
                }

                @Override
                public void onVideoPlayEnd() {
                    LogUtil.i(KuaiShouAdapter.TAG, "KsInterstitialAdAgent    ksInterstitialAd play end");
                }

                @Override
                public void onVideoPlayStart() {
                    LogUtil.i(KuaiShouAdapter.TAG, "KsInterstitialAdAgent    ksInterstitialAd play Start");
                }

                @Override
                public void onSkippedAd() {
                    LogUtil.i(KuaiShouAdapter.TAG, "KsInterstitialAdAgent    ksInterstitialAd Skip");
                }
            });

            // Without an activity the ad is not shown and the open fails; the ad is already gone
            // from the cache.
            if(container != null && container.getActivity() != null) {
                ksInterstitialAd.showInterstitialAd(container.getActivity(), config);
            }else{
                LogUtil.i(KuaiShouAdapter.TAG, "KsInterstitialAdAgent    container is null");
                adParam.openFail("", "container is null");
            }

        } else {
            LogUtil.e(KuaiShouAdapter.TAG, "KsInterstitialAdAgent    Video is null or is not enable");
            adParam.openFail("", "Video is null or is not enable");
        }
    }

    /**
     * Discards an ad that was loaded for this id but not opened; removing an id that has no entry
     * does nothing.
     */
    public void clearTimeOutAd(ADParam adParam) {
        KsInterstitialAd ksInterstitialAd = ksInterstitialAdSparseArray.get(adParam.getId());
        // A bidding ad that is still cached is reported as lost, with its own eCPM passed through
        // CommonUtils.getLossNotice, before it is dropped.
        if (adParam.isBidding() && ksInterstitialAd != null) {
            adExposureFailedReason.winEcpm = CommonUtils.getLossNotice(ksInterstitialAd.getECPM());
            ksInterstitialAd.reportAdExposureFailed(2, adExposureFailedReason);
        }
        ksInterstitialAdSparseArray.remove(adParam.getId());
    }

}
