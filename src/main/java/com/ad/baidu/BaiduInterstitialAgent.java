/*
 * Loads and shows Baidu express interstitial ads for ADParam requests, holding each
 * ExpressInterstitialAd in a SparseArray keyed by the param's id. loadAd builds the ad on the
 * current activity and attaches a listener that maps SDK callbacks onto ADParam status. Success is
 * reported only once the ad is cached, with bidding params first offering their eCPM and waiting
 * for a win or loss. showAd marks the shown param in currentParam, and loadAd uses it to park
 * non-bidding requests in pendingParams until the close callback loads the next one.
 */
package com.ad.baidu;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.norneVio.adapter.BaiduAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiduInterstitialAgent extends BaiduAdBase {
    /**
     * Keyed by ADParam.getId(); entries leave on showAd, no-fill, load failure or a lost bid.
     */
    private SparseArray<ExpressInterstitialAd> ads = new SparseArray<>();

    /**
     * Requests deferred by loadAd while an ad is open, loaded one per close in arrival order.
     */
    private List<ADParam> pendingParams = new ArrayList<>();
    /**
     * Last param passed to showAd; it is never cleared, so loadAd checks its status.
     */
    private ADParam currentParam;

    public BaiduInterstitialAgent() {
    }

    /**
     * Forwards to handleBiddingFailure from BaiduAdBase; displaying is done by showAd.
     */
    public void show(ADParam adParam) {
        handleBiddingFailure(ads, adParam);
    }

    /**
     * currentParam is set first so loadAd defers while this ad is on screen. A bidding ad sends
     * the second-price notice only when an eCPM string is present. The entry is removed whether or
     * not an ad was found, so each load is shown at most once.
     */
    public void showAd(final ADParam adParam, final ADContainer adContainer) {
        currentParam = adParam;
        ExpressInterstitialAd expressInterstitialAd = ads.get(adParam.getId());
        if (expressInterstitialAd != null) {
            if (adParam.isBidding()) {
                if (!TextUtils.isEmpty(expressInterstitialAd.getECPMLevel())) {
                    expressInterstitialAd.biddingSuccess("" + CommonUtils.getSecondWinNotice(Integer.valueOf(expressInterstitialAd.getECPMLevel())));
                }
            }
            // The SDK shows the ad on the container's activity, so adContainer must be non-null
            // here.
            expressInterstitialAd.show(adContainer.getActivity());
        } else {
            // Reached when the id has no ad, for example after no-fill or a second showAd for the
            // same param.
            adParam.openFail("-14", "expressInterstitialAd is null");
        }
        ads.remove(adParam.getId());
    }

    public void loadAd(final ADParam adParam) {
        // While the last shown ad is on screen, non-bidding requests wait until it closes
        if (currentParam != null && currentParam.getStatus() == ADParam.ADItemStaus_Opened) {
            if (!adParam.isBidding()) pendingParams.add(adParam);
            else adParam.setStatusLoadFail("", "last ad is still showing");
            return;
        }
        // Built on the current activity rather than the application, unlike the full-screen and
        // native agents.
        ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(SDKManager.getInstance().getCurrentActivity(), adParam.getCode());
        expressInterstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onADLoaded() {
                // Only marks data as loaded; load success is reported later in onAdCacheSuccess.
                adParam.onDataLoaded();
                Log.i(BaiduAdapter.TAG, "BaiduInterstitialAgent onADLoaded");
            }

            @Override
            public void onNoAd(int errorCode, String reason) {
                Log.i(BaiduAdapter.TAG, errorCode + "BaiduInterstitialAgent onNoAd " + reason);
                // Removing the entry makes a later showAd for this id report openFail.
                ads.remove(adParam.getId());
                adParam.setStatusLoadFail(errorCode + "", reason);
            }

            @Override
            public void onAdCacheSuccess() {
                Log.i(BaiduAdapter.TAG, "BaiduInterstitialAgent onAdCacheSuccess " + adParam.getId());
                if (adParam.isBidding()) {
                    // The ad is fetched back by id because the listener has no other reference to
                    // it; it is null if the entry was already removed.
                    final ExpressInterstitialAd expressAd = ads.get(adParam.getId());
                    // The result handler is set before biddingLoaded so a win marks the load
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
                    // An eCPM string such as "80" becomes 80 for the bid; a missing ad or an empty
                    // string fails the load with a fixed message.
                    if (expressAd != null && !TextUtils.isEmpty(expressAd.getECPMLevel())) {
                        int ecpm = Integer.parseInt(expressAd.getECPMLevel());
                        adParam.biddingLoaded(ecpm);
                    } else {
                        adParam.setStatusLoadFail("", "ECPM\u7232\u7a7a");
                    }
                } else adParam.setStatusLoadSuccess();
            }

            @Override
            public void onLpClosed() {
                Log.i(BaiduAdapter.TAG, "BaiduInterstitialAgent onLpClosed ");
            }

            @Override
            public void onAdFailed(int reason, String reasonStr) {
                Log.i(BaiduAdapter.TAG, "BaiduInterstitialAgent onAdFailed = " + reasonStr);
                ads.remove(adParam.getId());
                adParam.setStatusLoadFail(reason + "", reasonStr);
            }

            @Override
            public void onAdClose() {
                Log.i(BaiduAdapter.TAG, " BaiduInterstitialAgent onAdDismissed");
                // A close counts as a completed open; the param is closed before the next queued
                // request starts loading.
                adParam.openSuccess();
                adParam.setStatusClosed();
                if (pendingParams.size() > 0) {
                    // The head is loaded first and then removed; any further queued requests wait
                    // for the next close.
                    loadAd(pendingParams.get(0));
                    pendingParams.remove(0);
                }
            }

            @Override
            public void onAdCacheFailed() {
                Log.i(BaiduAdapter.TAG, "BaiduInterstitialAgent onAdCacheFailed ");
                // The array entry is kept here, so a later showAd for this id still finds the ad.
                adParam.setStatusLoadFail("", "onAdCacheFailed");
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.i(BaiduAdapter.TAG, "BaiduInterstitialAgent onVideoDownloadFailed ");
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.i(BaiduAdapter.TAG, "BaiduInterstitialAgent onVideoDownloadSuccess ");
            }

            @Override
            public void onADExposed() {
                // Exposure, not load or cache, is what reports the ad as shown.
                adParam.onADShow();
            }

            @Override
            public void onADExposureFailed() {
                Log.i(BaiduAdapter.TAG, "BaiduInterstitialAgent onADExposureFailed ");
            }

            @Override
            public void onAdClick() {
                Log.i(BaiduAdapter.TAG, "BaiduInterstitialAgent onAdClick");
                adParam.onClicked();
            }
        });
        // Stored before load() so onAdCacheSuccess can look the ad up by the param's id.
        ads.put(adParam.getId(), expressInterstitialAd);
        expressInterstitialAd.load();
        Log.i(BaiduAdapter.TAG, "BaiduInterstitialAgent onAd put " + adParam.getId());
    }
}
