/*
 * Loads and shows Baidu full-screen video ads for ADParam requests. Each FullScreenVideoAd is held
 * in a SparseArray keyed by the param's id from loadAd until showAd, a failed load or
 * handleBiddingFailure from BaiduAdBase takes it out. loadAd builds a listener that turns SDK
 * callbacks into ADParam status calls. For bidding params, that listener reports the parsed eCPM
 * and waits for a win or loss. showAd records the shown param in currentParam; loadAd checks it to
 * queue later requests in pendingParams, and the close callback loads the next queued request.
 */
package com.ad.baidu;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.norneVio.adapter.BaiduAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiduFullScreenVideoAgent extends BaiduAdBase {
    /**
     * Keyed by ADParam.getId(); a later load with the same id replaces the earlier ad in the
     * array.
     */
    private SparseArray<FullScreenVideoAd> ads = new SparseArray<>();

    /**
     * Requests deferred by loadAd, taken first in, first out, one per close of a shown ad.
     */
    private List<ADParam> pendingParams = new ArrayList<>();
    /**
     * Last param passed to showAd; it stays set after its ad closes, so loadAd compares its status
     * rather than testing for null alone.
     */
    private ADParam currentParam;

    public BaiduFullScreenVideoAgent() {
    }

    /**
     * Displaying happens in showAd; this only forwards the array and param to handleBiddingFailure
     * from BaiduAdBase.
     */
    public void show(ADParam adParam) {
        handleBiddingFailure(ads, adParam);
    }

    public void loadAd(final ADParam adParam) {
        // While the last shown ad is on screen, non-bidding requests wait until it closes
        if (currentParam != null && currentParam.getStatus() == ADParam.ADItemStaus_Opened) {
            // Bidding requests arriving in that state fail at once.
            if (!adParam.isBidding()) pendingParams.add(adParam);
            else adParam.setStatusLoadFail("", "last ad is still showing");
            return;
        }
        FullScreenVideoAd.FullScreenVideoAdListener fullScreenVideoAdListener = new FullScreenVideoAd.FullScreenVideoAdListener() {
            @Override
            public void onAdShow() {
                adParam.onADShow();
                Log.i(BaiduAdapter.TAG, "BaiduFullScreenVideoAgent onAdShow");
            }

            @Override
            public void onAdLoaded() {
                Log.i(BaiduAdapter.TAG, "BaiduFullScreenVideoAgent onADLoaded");
                adParam.onDataLoaded();
                if (adParam.isBidding()) {
                    // The listener is built before the FullScreenVideoAd exists, so the ad is
                    // fetched back by id; it is null if onAdFailed or showAd already removed the
                    // entry.
                    final FullScreenVideoAd fullScreenVideoAd = ads.get(adParam.getId());
                    // The result handler is set before biddingLoaded reports the price: a win
                    // marks the load successful and a loss goes to handleBiddingFailure.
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
                    // An eCPM string such as "150" is parsed to 150 and offered to the bid; a
                    // missing ad or an empty string fails the load with a fixed message instead.
                    if (fullScreenVideoAd != null && !TextUtils.isEmpty(fullScreenVideoAd.getECPMLevel())) {
                        int ecpm = Integer.parseInt(fullScreenVideoAd.getECPMLevel());
                        adParam.biddingLoaded(ecpm);
                    } else {
                        adParam.setStatusLoadFail("", "ECPM\u7232\u7a7a");
                    }
                } else adParam.setStatusLoadSuccess();
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.i(BaiduAdapter.TAG, "BaiduFullScreenVideoAgent onVideoDownloadSuccess ");
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.i(BaiduAdapter.TAG, "BaiduFullScreenVideoAgent onVideoDownloadFailed ");
            }

            @Override
            public void onAdClose(float v) {
                Log.i(BaiduAdapter.TAG, " BaiduFullScreenVideoAgent onAdDismissed");
                // A close counts as a completed open; the param is marked closed before the next
                // queued request is loaded.
                adParam.openSuccess();
                adParam.setStatusClosed();
                if (pendingParams.size() > 0) {
                    // The head is loaded before it is removed; if loadAd queues it again it is
                    // appended at the tail, and remove(0) still drops the original head.
                    loadAd(pendingParams.get(0));
                    pendingParams.remove(0);
                }
            }

            @Override
            public void onAdFailed(String reason) {
                Log.i(BaiduAdapter.TAG, "BaiduFullScreenVideoAgent onAdFailed = " + reason);
                // Dropping the entry makes a later showAd for this id report openFail.
                ads.remove(adParam.getId());
                adParam.setStatusLoadFail("", reason);
            }

            @Override
            public void onAdSkip(float v) {
                Log.i(BaiduAdapter.TAG, "BaiduFullScreenVideoAgent onAdSkip ");
            }

            @Override
            public void onAdClick() {
                Log.i(BaiduAdapter.TAG, "BaiduFullScreenVideoAgent onAdClick");
                adParam.onClicked();
            }

            @Override
            public void playCompletion() {
                Log.i(BaiduAdapter.TAG, "BaiduFullScreenVideoAgent playCompletion ");
            }
        };
        FullScreenVideoAd fullScreenVideoAd = new FullScreenVideoAd(SDKManager.getInstance().getApplication(), adParam.getCode(), fullScreenVideoAdListener, false);
        // Stored before load() so onAdLoaded can find the ad by the param's id.
        ads.put(adParam.getId(), fullScreenVideoAd);
        fullScreenVideoAd.load();
    }

    public void showAd(final ADParam adParam) {
        // currentParam is set first so loadAd defers while this ad is on screen. The
        // second-price notice is sent only when an eCPM string is present. The entry is removed
        // whether or not an ad was found.
        currentParam = adParam;
        FullScreenVideoAd fullScreenVideoAd = ads.get(adParam.getId());
        if (fullScreenVideoAd != null) {
            if (adParam.isBidding()) {
                if (!TextUtils.isEmpty(fullScreenVideoAd.getECPMLevel())) {
                    fullScreenVideoAd.biddingSuccess("" + CommonUtils.getSecondWinNotice(Integer.valueOf(fullScreenVideoAd.getECPMLevel())));
                }
            }
            fullScreenVideoAd.show();
        } else {
            // Reached when no ad is held for this id, for example after a failed load or a second
            // showAd for the same param.
            adParam.openFail("-14", "fullScreenVideoAd is null or not ready");
        }
        ads.remove(adParam.getId());
    }
}
