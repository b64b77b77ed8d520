/*
 * Loads and shows full-screen video ads through KsAdSDK, caching the first loaded ad per ADParam
 * id. Loading requests an ad in the orientation of the current activity and reports success either
 * directly or after a bidding round. Opening takes the ad out of the cache and tracks, in a second
 * SparseArray, whether playback started, so that dismissing the page reports success or failure to
 * match. clearTimeOutAd discards an unopened ad and reports a bidding loss when the param bids.
 */
package com.brilavan.ad.ADAgents;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.SparseArray;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.brilavan.ad.adapter.KuaiShouAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

public class KSPlaqueVideoAgent {
    private SparseArray<KsFullScreenVideoAd> fullScreenVideoAds = new SparseArray<>();
    /**
     * Holds the open state per id: false from the open call until playback starts, then true.
     * There is no entry once a play error has been reported or the page has been dismissed.
     */
    private SparseArray<Boolean> openPlaqueArray = new SparseArray<>();
    private AdExposureFailedReason adExposureFailedReason;

    public KSPlaqueVideoAgent () {
        if (adExposureFailedReason == null) {
            adExposureFailedReason = new AdExposureFailedReason();
        }
    }

    // 1 = portrait, 2 = landscape
    private int getScreenOrientation(Activity activity) {
        // Defaults to portrait, which is also the result when neither the given activity nor the
        // SDK's current activity is available.
        int ret = 1;
        if(activity != null) {
            int mScreenOrientation = activity.getResources().getConfiguration().orientation;
            if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                ret = 2;
            }
        }else{
            // With no activity given, the orientation comes from the activity that SDKManager
            // reports as current.
            if( SDKManager.getInstance().getCurrentActivity() != null) {
                int mScreenOrientation = SDKManager.getInstance().getCurrentActivity().getResources().getConfiguration().orientation;
                if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ret = 2;
                }
            }
        }
        return ret;
    }

    public void loadInterstitial(final ADParam adParam) {
        // Surrounding whitespace is trimmed before parsing. A code that still is not a decimal
        // long makes parseLong throw before any request is made.
        long posId = Long.parseLong(adParam.getCode().trim());
        // Passing null makes the requested orientation follow SDKManager's current activity at
        // load time; for example, a landscape activity yields 2.
        KsScene scene = new KsScene.Builder(posId).screenOrientation(getScreenOrientation(null)).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene,new KsLoadManager.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                LogUtil.e(KuaiShouAdapter.TAG, "KSAgent     Full screen video load fail,errorCode=" + code + "errorMsg=" + msg);
                adParam.setStatusLoadFail("" + code, msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(final List<KsFullScreenVideoAd> adList) {
                AdTemplate.tjEvent(adParam.getCode());
                // Called before the list is checked, so it fires even when no ad came back.
                adParam.onDataLoaded();
                if (adList != null && adList.size() > 0) {
                    final KsFullScreenVideoAd fullScreenVideoAd = adList.get(0);
                    fullScreenVideoAds.put(adParam.getId(), fullScreenVideoAd);
                    // With bidding, the win/loss callback is registered before the eCPM is
                    // submitted. Only a win marks the load successful, while a loss reports the
                    // loss and drops the cached ad.
                    if (adParam.isBidding()) {
                        adParam.setBiddingResult(new ADParam.BiddingResult() {
                            @Override
                            public void onWin() {
                                LogUtil.e(KuaiShouAdapter.TAG, "KSAgent     Full screen video  onWin ");
                                adParam.setStatusLoadSuccess();
                            }

                            @Override
                            public void onFail() {
                                adExposureFailedReason.winEcpm = CommonUtils.getLossNotice(adList.get(0).getECPM());
                                adList.get(0).reportAdExposureFailed(2, adExposureFailedReason);
                                fullScreenVideoAds.remove(adParam.getId());
                                LogUtil.e(KuaiShouAdapter.TAG, "KSAgent     Full screen video  onFail ");
                            }
                        });
                        adParam.biddingLoaded(fullScreenVideoAd.getECPM());
                    } else {
                        adParam.setStatusLoadSuccess();
                    }
                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Full screen video load success");
                } else {
                    adParam.setStatusLoadFail("", "Ad data is null");
                    LogUtil.e(KuaiShouAdapter.TAG, "KSAgent     Full screen video load fail,list return empty.");
                }
            }

            @Override
            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

            }
        });
    }

    public void openInterstitial(final ADParam adParam, ADContainer container) {
        KsFullScreenVideoAd fullScreenVideoAd = fullScreenVideoAds.get(adParam.getId());
        // The state starts as not shown, and only onVideoPlayStart turns it true.
        openPlaqueArray.put(adParam.getId(), false);
        // The ad is taken out of the cache whether or not it can be shown, so each load is opened
        // at most once.
        fullScreenVideoAds.remove(adParam.getId());
        // An ad that the SDK reports as no longer enabled is treated like a missing one, and the
        // open fails.
        if (fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable()) {
            if (adParam.isBidding()) {
                // For a winning bid, the price is passed via CommonUtils.getSecondWinNotice
                // applied to the ad's own eCPM.
                fullScreenVideoAd.setBidEcpm(CommonUtils.getSecondWinNotice(fullScreenVideoAd.getECPM()));
            }
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Full screen video click");
                    adParam.onClicked();
                }

                @Override
                public void onPageDismiss() {
                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Full screen video closed");
                    // The entry put at open time is gone only after a play error, which has
                    // already reported openFail.
                    if (Boolean.TRUE.equals(openPlaqueArray.get(adParam.getId()))) {
                        adParam.openSuccess();
                    }  else if (openPlaqueArray.get(adParam.getId()) != null) {
                        adParam.openFail("", "ad is not show success");
                    }
                    openPlaqueArray.remove(adParam.getId());
                    adParam.setStatusClosed();
                }

                @Override
                public void onVideoPlayError(int errorCode, int extra) {
                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Full screen video play error,errorCode=" + errorCode + ",extra" + extra);
                    adParam.openFail("" + errorCode, "" + extra);
                    openPlaqueArray.remove(adParam.getId());
                }

                @Override
                public void onVideoPlayEnd() {
                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Full screen video play end");
                }

                @Override
                public void onVideoPlayStart() {
                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Full screen video play start");
                    adParam.onADShow();
                    // From this point on, a dismiss, for example after skipping or finishing,
                    // counts as a successful open.
                    openPlaqueArray.put(adParam.getId(), true);
                }

                @Override
                public void onSkippedVideo() {
                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Full screen video ship");
                }

            });
            // The orientation is taken from the container's activity: ORIENTATION_LANDSCAPE gives
            // 2 and so a landscape player, and anything else gives portrait.
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                    .videoSoundEnable(true)
                    .showLandscape(getScreenOrientation(container.getActivity()) == 2)
                    .build();

            fullScreenVideoAd.showFullScreenVideoAd(container.getActivity(), config);
        } else {
            LogUtil.e(KuaiShouAdapter.TAG, "KSAgent     Full screen video is null or is not enable");
            adParam.openFail("", "Full screen video is null or is not enable");
        }
    }

    /**
     * An unopened bidding ad is reported lost, with CommonUtils.getLossNotice of its eCPM, and the
     * entry is removed in every case.
     */
    public void clearTimeOutAd(ADParam adParam) {
        KsFullScreenVideoAd fullScreenVideoAd = fullScreenVideoAds.get(adParam.getId());
        if (adParam.isBidding() && fullScreenVideoAd != null) {
            adExposureFailedReason.winEcpm = CommonUtils.getLossNotice(fullScreenVideoAd.getECPM());
            fullScreenVideoAd.reportAdExposureFailed(2, adExposureFailedReason);
        }
        fullScreenVideoAds.remove(adParam.getId());
    }

    public void closeIntersitial(ADParam adParam) {

    }

}
