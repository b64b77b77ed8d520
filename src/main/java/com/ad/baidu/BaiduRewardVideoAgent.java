/*
 * Loads and shows Baidu reward video ads for ADParam requests, holding each RewardVideoAd in a
 * SparseArray keyed by the param's id until it is shown, fails or loses a bid. loadAd attaches a
 * listener that maps SDK callbacks onto ADParam status, offering the eCPM for bidding params. The
 * rewarded flag links the reward callbacks to the close callback, which reports the open as a
 * success only when a reward was verified. showAd sets currentParam, and loadAd uses its status to
 * queue non-bidding requests in pendingParams until a close loads the next one.
 */
package com.ad.baidu;

import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.norneVio.adapter.BaiduAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BaiduRewardVideoAgent extends BaiduAdBase {

    /**
     * Keyed by ADParam.getId(); a second load with the same id replaces the earlier ad.
     */
    private SparseArray<RewardVideoAd> ads = new SparseArray<>();

    /**
     * Requests deferred while an ad is open, loaded in arrival order, one per close.
     */
    private List<ADParam> pendingParams = new ArrayList<>();
    /**
     * Last param passed to showAd; it is never cleared, so loadAd tests its status.
     */
    private ADParam currentParam;
    /**
     * Shared by every ad in this agent: cleared when an ad shows, set when the SDK verifies a
     * reward and read on close.
     */
    private boolean rewarded = false;

    public BaiduRewardVideoAgent() {
    }

    /**
     * Forwards to handleBiddingFailure from BaiduAdBase; displaying is done by showAd.
     */
    public void show(ADParam adParam) {
        handleBiddingFailure(ads, adParam);
    }

    public void loadAd(final ADParam adParam) {
        LogUtil.i(BaiduAdapter.TAG, "loadRewardVideo adParam.getId = " + adParam.getId());
        // While the last shown ad is on screen, non-bidding requests wait until it closes
        if (currentParam != null && currentParam.getStatus() == ADParam.ADItemStaus_Opened) {
            // Bidding requests arriving in that state fail at once.
            if (!adParam.isBidding()) pendingParams.add(adParam);
            else adParam.setStatusLoadFail("", "last ad is still showing");
            return;
        }

        // Built on the current activity; the listener below refers back to this agent's array and
        // queue.
        RewardVideoAd rewardVideoAd = new RewardVideoAd(SDKManager.getInstance().getCurrentActivity(), adParam.getCode(),
                new RewardVideoAd.RewardVideoAdListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.i(BaiduAdapter.TAG, "BaiduRewardVideo onAdShow :");
                        adParam.onADShow();
                        // Reset on each show so a reward verified for an earlier ad does not count
                        // for this one.
                        rewarded = false;
                    }

                    @Override
                    public void onAdClick() {
                        LogUtil.i(BaiduAdapter.TAG, "BaiduRewardVideo onAdClick :");
                        adParam.onClicked();
                    }

                    @Override
                    public void onAdClose(float v) {
                        LogUtil.i(BaiduAdapter.TAG, "BaiduRewardVideo onAdClose :");
                        // For example, onRewardVerify(true) then close gives openSuccess, while a
                        // close with no verified reward gives openFail with "Video is not Reward".
                        if (rewarded) {
                            adParam.openSuccess();
                        } else {
                            adParam.openFail("", "Video is not Reward");
                        }
                        adParam.setStatusClosed();
                        // The head request is loaded and then removed; others wait for later
                        // closes.
                        if (pendingParams.size() > 0) {
                            loadAd(pendingParams.get(0));
                            pendingParams.remove(0);
                        }

                    }

                    // Skipping reports nothing; the outcome is decided on close by the rewarded
                    // flag.
                    @Override
                    public void onAdSkip(float v) {

                    }

                    @Override
                    public void onAdLoaded() {
                        LogUtil.i(BaiduAdapter.TAG, "BaiduRewardVideo onAdLoaded ：");
                        adParam.onDataLoaded();
                        if (adParam.isBidding()) {
                            // The ad is looked up by id because the listener is built before the
                            // RewardVideoAd exists; it is null if the entry was already removed.
                            final RewardVideoAd expressAd = ads.get(adParam.getId());
                            // The result handler is set before biddingLoaded: a win marks the load
                            // successful and a loss goes to handleBiddingFailure.
                            adParam.setBiddingResult(new ADParam.BiddingResult() {
                                @Override
                                public void onFail() {
                                    handleBiddingFailure(ads, adParam);
                                }

                                @Override
                                public void onWin() {
                                    adParam.setStatusLoadSuccess();
                                }
                            });

                            // An eCPM string such as "200" is parsed to 200 for the bid; a missing
                            // ad or an empty string fails the load with a fixed message.
                            if (expressAd != null && !TextUtils.isEmpty(expressAd.getECPMLevel())) {
                                int ecpm = Integer.parseInt(expressAd.getECPMLevel());
                                adParam.biddingLoaded(ecpm);
                            } else
                                adParam.setStatusLoadFail("", "ECPM\u7232\u7a7a");
                        } else adParam.setStatusLoadSuccess();

                    }

                    @Override
                    public void onVideoDownloadSuccess() {
                        LogUtil.i(BaiduAdapter.TAG, "BaiduRewardVideo onVideoDownloadSuccess ：");
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                        LogUtil.i(BaiduAdapter.TAG, "BaiduRewardVideo onVideoDownloadFailed ：");
                    }

                    @Override
                    public void playCompletion() {
                        LogUtil.i(BaiduAdapter.TAG, "BaiduRewardVideo playCompletion ：");
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        LogUtil.i(BaiduAdapter.TAG, "BaiduRewardVideo onAdFailed :" + reason);
                        // Removing the entry makes a later showAd for this id report openFail.
                        ads.remove(adParam.getId());
                        adParam.setStatusLoadFail("", reason);
                    }

                    @Override
                    public void onRewardVerify(boolean verified) {
                        LogUtil.i(BaiduAdapter.TAG, "BaiduRewardVideo onRewardVerify ：" + verified);
                        // A false result leaves rewarded unchanged, so an earlier verified reward
                        // in the same showing still counts at close.
                        if (verified) {
                            rewarded = true;
                            adParam.onADReward();
                        }
                    }
                }, false);
        // Stored before load() so onAdLoaded can find the ad by the param's id.
        ads.put(adParam.getId(), rewardVideoAd);
        rewardVideoAd.load();
    }

    public void showAd(final ADParam adParam) {
        // currentParam is set first so loadAd defers while this ad is on screen. The
        // second-price notice is sent only when an eCPM string is present. The entry is removed
        // whether or not an ad was found, so each load is shown at most once.
        currentParam = adParam;
        RewardVideoAd rewardVideoAd = ads.get(adParam.getId());
        if (rewardVideoAd != null) {
            if (adParam.isBidding()) {
                if (!TextUtils.isEmpty(rewardVideoAd.getECPMLevel())) {
                    rewardVideoAd.biddingSuccess("" + CommonUtils.getSecondWinNotice(Integer.valueOf(rewardVideoAd.getECPMLevel())));
                }

            }
            rewardVideoAd.show();
        } else {
            // Reached when the id has no ad, for example after a failed load or a second showAd
            // for the same param.
            adParam.openFail("-14", "fullScreenVideoAd is null");
        }

        ads.remove(adParam.getId());
    }


}
