/*
 * Loads rewarded video ads through KsAdSDK, keeps the first ad of each load in videoMap under the
 * param id, and shows it when openVideo is called. Each load attaches reward-callback extras built
 * from the device id, tradeId and sid. Bidding ads wait for the win or fail callback, and a loss
 * or timeout is reported back to the SDK. At open, a per-instance videoRewarded flag is reset, set
 * again by the reward callbacks, and read 500 ms after the page is dismissed to choose between
 * openSuccess and openFail. A play-again listener installed at load time reports the replay flow
 * separately through the play-again methods of ADParam.
 */
package com.brilavan.ad.ADAgents;

import android.content.res.Configuration;
import android.util.SparseArray;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.brilavan.ad.adapter.KuaiShouAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.common.param.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KSVideoAgent {
    private boolean videoRewarded=false;
    /**
     * Ads keyed by ADParam id. An entry is removed on open, bid loss, play-again dismiss or
     * timeout cleanup.
     */
    private SparseArray<KsRewardVideoAd> videoMap=new SparseArray();
    private AdExposureFailedReason adExposureFailedReason;
    public KSVideoAgent(){
        // The field has no initializer, so each instance creates its own reason object and reuses
        // it for every loss report.
        if(adExposureFailedReason == null) {
            adExposureFailedReason = new AdExposureFailedReason();
        }
    }
    public void loadVideo(final ADParam adParam) {
        // The code is parsed without trimming; a non-numeric value throws NumberFormatException
        // before any request.
        long posId= Long.parseLong(adParam.getCode());
        JSONObject extraData = new JSONObject();
        // If a put throws, the stack trace is printed and the remaining key is skipped, leaving
        // extraData partial but still sent.
        try {
            extraData.put("tradeId", adParam.getTradeId());
            extraData.put("sid",adParam.getSid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passed through rewardCallbackExtraData, this map carries the value from
        // Utils.get_androidid() as thirdUserId and the tradeId/sid JSON as a string, attached to
        // the reward callback for this scene.
        Map map=new HashMap();
        map.put("thirdUserId", Utils.get_androidid());
        map.put("extraData",extraData.toString());
        LogUtil.i("SHLogUtil", Utils.get_androidid()+"+++"+extraData.toString());
        KsScene mKsScene = new KsScene.Builder(posId).rewardCallbackExtraData(map).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(mKsScene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                adParam.setStatusLoadFail(code + "", msg);
                LogUtil.e(KuaiShouAdapter.TAG,"KSAgent     Video load fail,errorCode="+code+",errorMsg="+msg);
            }

            @Override
            public void onRewardVideoAdLoad(final List<KsRewardVideoAd> list) {
                LogUtil.e(KuaiShouAdapter.TAG,"KSAgent     onRewardVideoAdLoad ");
                AdTemplate.tjEvent(adParam.getCode());
                adParam.onDataLoaded();
                // Only the first ad of a non-empty list is used; a null or empty list is reported
                // as a load failure with "Ad data is null".
                if (list != null&&list.size()>0) {
                    final KsRewardVideoAd ksRewardVideoAd = list.get(0);
                    videoMap.put(adParam.getId(),ksRewardVideoAd);
                    if(adParam.isBidding()){
                        // Bidding defers success to onWin. onFail reports the loss with reason
                        // code 2 and a price from the ad's own eCPM, then removes the stored ad so
                        // it cannot be opened.
                        adParam.setBiddingResult(new ADParam.BiddingResult() {
                            @Override
                            public void onWin() {
                                LogUtil.e(KuaiShouAdapter.TAG,"KSAgent     onRewardVideoAdLoad ");
                                adParam.setStatusLoadSuccess();
                            }

                            @Override
                            public void onFail() {
                                if(adParam.isBidding()) {
                                    adExposureFailedReason.winEcpm = CommonUtils.getLossNotice(ksRewardVideoAd.getECPM());
                                    ksRewardVideoAd.reportAdExposureFailed(2, adExposureFailedReason);
                                }
                                videoMap.remove(adParam.getId());
                            }
                        });
                        adParam.biddingLoaded(ksRewardVideoAd.getECPM());
                    }else{
                        adParam.setStatusLoadSuccess();
                    }

                    // The replay listener is set at load time, separate from the listener
                    // openVideo installs. Dismissing the replay page completes the open and drops
                    // the stored ad, while both play end and reward verification set the
                    // play-again status to true.
                    ksRewardVideoAd.setRewardPlayAgainInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            LogUtil.e(KuaiShouAdapter.TAG,"KSAgent    PlayAgain  onVideo onAdVideoBarClick");
                            adParam.onADPlayAgainClick();
                        }

                        @Override
                        public void onPageDismiss() {
                            LogUtil.e(KuaiShouAdapter.TAG,"KSAgent    PlayAgain  onVideo onPageDismiss");
                            adParam.openSuccess();
                            adParam.setStatusClosed();
                            videoMap.remove(adParam.getId());
                        }

                        @Override
                        public void onVideoPlayError(int i, int i1) {
                            LogUtil.e(KuaiShouAdapter.TAG,"KSAgent    PlayAgain  onVideo onVideoPlayError");
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            LogUtil.e(KuaiShouAdapter.TAG,"KSAgent    PlayAgain  onVideo onVideoComplete");
                            adParam.setPlayAgainStatus(true);
                        }

                        @Override
                        public void onVideoPlayStart() {
                            LogUtil.e(KuaiShouAdapter.TAG,"KSAgent    PlayAgain  onVideo onAdShow");
                            adParam.onADPlayAgainShow();
                        }

                        @Override
                        public void onVideoSkipToEnd(long l) {

                        }

                        @Override
                        public void onRewardVerify() {
                            LogUtil.e(KuaiShouAdapter.TAG,"KSAgent    PlayAgain  onVideo onRewardVerify");
                            adParam.setPlayAgainStatus(true);
                        }

                        @Override
                        public void onExtraRewardVerify(int i) {

                        }

                        @Override
                        public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                            LogUtil.e(KuaiShouAdapter.TAG,"KSAgent    PlayAgain  onVideo onRewardStepVerify taskType ="+taskType+"--currentTaskStatus = " + currentTaskStatus);
                        }
                    });
                    LogUtil.i(KuaiShouAdapter.TAG,"KSAgent     Video load success"+adParam.getId());
                } else {
                    adParam.setStatusLoadFail("", "Ad data is null");
                    LogUtil.e(KuaiShouAdapter.TAG,"KSAgent     Video load fail,adList return empty");
                }
            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> list) {

            }

        });
    }



    public void openVideo(final ADParam adParam, ADContainer container) {
        final KsRewardVideoAd ksRewardVideoAd =  videoMap.get(adParam.getId());
        // Removing before the checks makes each loaded ad single-use, even when this open fails.
        videoMap.remove(adParam.getId());
        // A stored ad that the SDK reports as no longer enabled fails the open the same way as a
        // missing one.
        if (ksRewardVideoAd == null || !ksRewardVideoAd.isAdEnable()) {
            LogUtil.e(KuaiShouAdapter.TAG,"KSAgent     Video is null or is not enable");
            adParam.openFail("", "Video is null or is not enable");
            return;
        }
        // Reset for each open, because the flag lives on the instance and would otherwise carry a
        // reward over from the previous show.
        videoRewarded=false;
        KsVideoPlayConfig mKsVideoPlayConfig;
        // The container's activity configuration takes precedence over the application's. Only
        // ORIENTATION_LANDSCAPE selects landscape display; portrait or undefined orientation shows
        // portrait, and sound is on in both.
        Configuration mConfiguration = SDKManager.getInstance().getApplication().getResources().getConfiguration();
        if (container != null && container.getActivity() != null) {
            mConfiguration = container.getActivity().getResources().getConfiguration();
        }
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mKsVideoPlayConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(true)
                    .videoSoundEnable(true)
                    .build();
        } else {
            mKsVideoPlayConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(false)
                    .videoSoundEnable(true)
                    .build();
        }
        ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                adParam.onClicked();
                LogUtil.i(KuaiShouAdapter.TAG,"KSAgent     Video clicked");
            }

            @Override
            public void onPageDismiss() {
                // The outcome is decided 500 ms after dismiss, so a reward callback that arrives
                // within that window still counts as success; without any reward the open fails
                // with "Video is not rewarded". The status is set to closed in both cases.
                HandlerUtil.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        LogUtil.i(KuaiShouAdapter.TAG,"KSAgent     Video closed");
                        if(videoRewarded){
                            adParam.openSuccess();
                        }else{
                            adParam.openFail("", "Video is not rewarded");
                        }
                        adParam.setStatusClosed();
                    }
                },500L);
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                LogUtil.e(KuaiShouAdapter.TAG,"KSAgent     Video play error,errorCode="+code+",extra="+extra);
                adParam.openFail(code + "", "extra:" + extra);
            }

            @Override
            public void onVideoPlayEnd() {
                LogUtil.i(KuaiShouAdapter.TAG,"KSAgent     Video play end");
            }

            @Override
            public void onVideoSkipToEnd(long l) {
                LogUtil.i(KuaiShouAdapter.TAG,"KSAgent     Video play onVideoSkipToEnd");
            }

            @Override
            public void onVideoPlayStart() {

                LogUtil.i(KuaiShouAdapter.TAG,"KSAgent     Video play start");
                adParam.onADShow();

            }

            @Override
            public void onRewardVerify() {
                LogUtil.i(KuaiShouAdapter.TAG,"KSAgent     Video reward");
                videoRewarded=true;
                adParam.onADReward();
            }

            @Override
            public void onExtraRewardVerify(int i) {

            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                // Any step callback marks the video as rewarded, even when taskType is 0 and no
                // stage is recorded.
                videoRewarded=true;
                LogUtil.e(KuaiShouAdapter.TAG,"KSAgent   onRewardStepVerify taskType ="+taskType+"--currentTaskStatus = " + currentTaskStatus);
                // For a non-zero taskType the current status is mapped to a reward stage. For
                // example, currentTaskStatus 0 gives 2, 1 gives 3 and 2 gives 4, and any other
                // value such as 5 resets it to 0.
                if (taskType != 0) {
                    if (currentTaskStatus == 0) {
                        adParam.setRewardStatus(2);
                        LogUtil.i(KuaiShouAdapter.TAG,"KSAgent onRewardStepVerify set REWARD_STATUS_STAGE1");
                    } else if (currentTaskStatus == 1) {
                        adParam.setRewardStatus(3);
                        LogUtil.i(KuaiShouAdapter.TAG,"KSAgent onRewardStepVerify set REWARD_STATUS_STAGE2");
                    } else if (currentTaskStatus == 2) {
                        adParam.setRewardStatus(4);
                        LogUtil.i(KuaiShouAdapter.TAG,"KSAgent onRewardStepVerify set REWARD_STATUS_STAGE3");
                    } else {
                        adParam.setRewardStatus(0);
                        LogUtil.i(KuaiShouAdapter.TAG,"KSAgent onRewardStepVerify set REWARD_STATUS_DEFAULT");
                    }
                }
            }

        });
        // The bid price is set only just before showing. Without an activity nothing is shown and
        // the open fails; the ad has already been removed from videoMap.
        if (container != null && container.getActivity() != null) {
            // The bid price, derived from the ad's eCPM, is set only on the path that actually
            // shows the ad.
            if(adParam.isBidding()){
                ksRewardVideoAd.setBidEcpm(CommonUtils.getSecondWinNotice(ksRewardVideoAd.getECPM()));
            }
            ksRewardVideoAd.showRewardVideoAd(container.getActivity(), mKsVideoPlayConfig);
        } else {
            LogUtil.i(KuaiShouAdapter.TAG,"KSAgent     container is null");
            adParam.openFail("", "container is null");
        }
    }

    public void closeVideo(ADParam adParam) {

    }

    /**
     * Drops the stored ad of a timed-out param. A bidding ad still stored is first reported to the
     * SDK as lost with reason code 2 and a price derived from its own eCPM.
     */
    public void clearTimeOutAd(ADParam adParam){
        KsRewardVideoAd ksRewardVideoAd = videoMap.get(adParam.getId());
        if(adParam.isBidding() && ksRewardVideoAd != null){
            adExposureFailedReason.winEcpm = CommonUtils.getLossNotice(ksRewardVideoAd.getECPM());
            ksRewardVideoAd.reportAdExposureFailed(2, adExposureFailedReason);
        }
        // Removal happens for non-bidding params too, and an id with no stored ad makes it a
        // no-op.
        videoMap.remove(adParam.getId());
    }
}
