/*
 * Loads and shows new-style interstitial ads from the MBridge SDK for an ADParam, either through a
 * bid or through a plain placement load chosen by isBidding. Loaded handlers and winning bid
 * responses are kept in SparseArrays keyed by the ADParam id until openNewInterstitial takes them
 * out to show, or clearTimeOutAd drops them. Load results go to the ADParam used to load. Show,
 * click and close callbacks go to plaqueOpenParam, the param of the latest open call. A bid
 * handler only starts loading after the caller reports a win through the BiddingResult set on the
 * param.
 */
package com.norneVio.ADAgents;

import android.util.SparseArray;

import com.norneVio.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

/**
 * mobvista新模板
 */

public class MVNewInterstitialAgent {
    /**
     * Shared instance; the public constructor also overwrites it, so the most recently constructed
     * agent is the one getInstance returns.
     */
    private static MVNewInterstitialAgent instance = null;
    /**
     * Winning bid responses by ADParam id, kept so that a win notice can be sent on open or a loss
     * notice on timeout.
     */
    private SparseArray<BidResponsed> bidResponsedMap = new SparseArray<>();
    /**
     * Bid handlers whose resources finished loading, by ADParam id; only ads in here can be shown.
     */
    private SparseArray<MBBidInterstitialVideoHandler> mbBidArray = new SparseArray<>();
    private SparseArray<MBNewInterstitialHandler> mbComArray = new SparseArray<>();
    /**
     * Per ADParam id, set to false on open and to true by onAdShow, so that close can tell whether
     * the ad was really displayed.
     */
    private SparseArray<Boolean> openPlaqueArray = new SparseArray<>();
    /**
     * Param of the most recent openNewInterstitial call; every handler's show, click and close
     * callbacks report to it rather than to the param they were loaded with.
     */
    private ADParam plaqueOpenParam;

    public MVNewInterstitialAgent() {
        instance = this;
    }

    public static MVNewInterstitialAgent getInstance() {
        if (instance == null) {
            instance = new MVNewInterstitialAgent();
        }
        return instance;
    }

    /**
     * A null param does nothing; for a bid ad a stored response first gets a loss notice, then
     * both the response and the handler are dropped.
     */
    public void clearTimeOutAd(final ADParam adParam) {
        if (adParam != null) {
            if (adParam.isBidding()) {
                if (bidResponsedMap.get(adParam.getId()) != null) {
                    bidResponsedMap.get(adParam.getId()).sendLossNotice(SDKManager.getInstance().getApplication()
                            , BidLossCode.bidPriceNotHighest());
                    bidResponsedMap.remove(adParam.getId());
                }
                mbBidArray.remove(adParam.getId());
            } else {
                mbComArray.remove(adParam.getId());
            }
        }
    }

    public void loadNewInterstitial(final ADParam adParam) {
        if (adParam.isBidding()) {
            loadBidNewInterstitial(adParam);
        } else {
            loadCommonNewInterstitial(adParam);
        }
    }

    /**
     * The BidManager and the handler are built with the same code, so the token from the bid can
     * be loaded by this handler.
     */
    private void loadBidNewInterstitial(final ADParam adParam) {
        BidManager bidManager = new BidManager("", adParam.getCode());
        LogUtil.i(MobivistaAdapter.TAG, "loadBidNewInterstitial adParam.getId = " + adParam.getId());
        final MBBidInterstitialVideoHandler mbBidInterstitialVideoHandler = MBridgeSDKManager.getInstance().createBidInterstitialVideoHandler(SDKManager.getInstance().getCurrentActivity(), "", adParam.getCode());
        //设置出价回调
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                LogUtil.d(MobivistaAdapter.TAG, "MNewInterstitialAgent  bid onFailed :" + msg);
                // A failed bid is reported with a price of 0.
                adParam.biddingLoaded(0);
            }

            @Override
            public void onSuccessed(final BidResponsed bidResponsed) {
                // The win/lose callbacks are set before biddingLoaded reports the price, so they
                // are in place when the caller settles the auction.
                adParam.setBiddingResult(new ADParam.BiddingResult() {
                    @Override
                    public void onWin() {
                        LogUtil.d(MobivistaAdapter.TAG, " bid onWin--" + bidResponsed.getBidToken());
                        // The creative is only loaded after a win, and the response is kept for
                        // the win notice sent when the ad is opened.
                        mbBidInterstitialVideoHandler.loadFromBid(bidResponsed.getBidToken());
                        bidResponsedMap.put(adParam.getId(), bidResponsed);
                    }

                    @Override
                    public void onFail() {
                        LogUtil.d(MobivistaAdapter.TAG, "MNewInterstitialAgent  bid onFail--");
                        // A lost auction only sends the loss notice; nothing is stored for this
                        // id.
                        bidResponsed.sendLossNotice(SDKManager.getInstance().getApplication(), BidLossCode.bidPriceNotHighest());
                    }
                });
                // A price string that does not parse throws here, before biddingLoaded is reached.
                final float price = Float.parseFloat(bidResponsed.getPrice());
                // The price is multiplied by 100 and then by 6.5, and the cast drops the fraction:
                // "0.5" gives 0.5*100*6.5 = 325, while "0.01" gives 6.5, which becomes 6.
                int ecpm = (int) (price * 100 * 6.5);
                LogUtil.d(MobivistaAdapter.TAG, "MNewInterstitialAgent  bid getSuccessed1--" + ecpm);
                adParam.biddingLoaded(ecpm);
            }
        });
        bidManager.bid();
        mbBidInterstitialVideoHandler.setInterstitialVideoListener(new NewInterstitialListener() {
            @Override
            public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
                LogUtil.w(MobivistaAdapter.TAG, "MNewInterstitialAgent  Plaque load onLoadCampaignSuccess.id=" + adParam.getId());
            }

            @Override
            public void onResourceLoadSuccess(MBridgeIds event) {
                LogUtil.w(MobivistaAdapter.TAG, "MVInterstitiaPictureAgent  Plaque load intersitialad  picture Success.id=" + adParam.getId());
                // The handler is stored only once its resources have loaded, which is what makes
                // the id openable.
                mbBidArray.put(adParam.getId(), mbBidInterstitialVideoHandler);
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onResourceLoadFail(MBridgeIds adId, String msg) {
                LogUtil.e(MobivistaAdapter.TAG, "MNewInterstitialAgent  Plaque load intersitialad picture fail. errorMsg:" + msg + ".id=" + adParam.getId());
                // On failure no handler is stored, so a later open of this id falls through to
                // openFail.
                adParam.setStatusLoadFail("", msg);
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                // Clicks are reported to the param of the latest open call.
                plaqueOpenParam.onClicked();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // openSuccess is reported only if onAdShow marked this id; an ad closed without
                // being shown only gets setStatusClosed.
                if (openPlaqueArray.get(plaqueOpenParam.getId())) {
                    plaqueOpenParam.openSuccess();
                }
                // The flag is removed so that it does not carry over to a later open of the same
                // id.
                openPlaqueArray.remove(plaqueOpenParam.getId());
                plaqueOpenParam.setStatusClosed();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String msg) {
                LogUtil.e(MobivistaAdapter.TAG, "MNewInterstitialAgent  onInterstitialShowFail : " + msg);
                plaqueOpenParam.openFail("", msg);
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                LogUtil.e(MobivistaAdapter.TAG, "MNewInterstitialAgent  onInterstitialShowSuccess");
                // Records that the display really happened, which onAdClose checks.
                openPlaqueArray.put(plaqueOpenParam.getId(), true);
                plaqueOpenParam.onADShow();
            }
        });
    }

    private void loadCommonNewInterstitial(final ADParam adParam) {
        // Non-bid path: the handler is built here and starts loading at the end of this method
        // with no bid step.
        final MBNewInterstitialHandler newInterstitialHandler = new MBNewInterstitialHandler(SDKManager.getInstance().getCurrentActivity(), "", adParam.getCode());
        newInterstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {

            @Override
            public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
                LogUtil.w(MobivistaAdapter.TAG, "MNewInterstitialAgent  Plaque load onLoadCampaignSuccess.id=" + adParam.getId());
            }

            @Override
            public void onResourceLoadSuccess(MBridgeIds event) {
                LogUtil.w(MobivistaAdapter.TAG, "MVInterstitiaPictureAgent  Plaque load intersitialad  picture Success.id=" + adParam.getId());
                // Stored before the success status is set, so an open triggered by that status
                // finds the handler.
                mbComArray.put(adParam.getId(), newInterstitialHandler);
                // Only this path calls onDataLoaded before setStatusLoadSuccess; the bid path
                // reports only the status.
                adParam.onDataLoaded();
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onResourceLoadFail(MBridgeIds adId, String msg) {
                LogUtil.e(MobivistaAdapter.TAG, "MNewInterstitialAgent  Plaque load intersitialad picture fail. errorMsg:" + msg + ".id=" + adParam.getId());
                adParam.setStatusLoadFail("", msg);
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                plaqueOpenParam.onClicked();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // Same rule as the bid path: openSuccess only after a real display.
                if (openPlaqueArray.get(plaqueOpenParam.getId())) {
                    plaqueOpenParam.openSuccess();
                }
                openPlaqueArray.remove(plaqueOpenParam.getId());
                plaqueOpenParam.setStatusClosed();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String msg) {
                LogUtil.e(MobivistaAdapter.TAG, "MNewInterstitialAgent  onInterstitialShowFail : " + msg);
                plaqueOpenParam.openFail("", msg);
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                LogUtil.e(MobivistaAdapter.TAG, "MNewInterstitialAgent  onInterstitialShowSuccess");
                openPlaqueArray.put(plaqueOpenParam.getId(), true);
                plaqueOpenParam.onADShow();
            }
        });
        // The listener is attached first so that no load callback arrives before it exists.
        newInterstitialHandler.load();
    }

    public void openNewInterstitial(ADParam adParam, ADContainer adContainer) {
        // From here on, callbacks from any handler report to this param.
        plaqueOpenParam = adParam;
        openPlaqueArray.put(adParam.getId(), false);
        if (adParam.isBidding()) {
            MBBidInterstitialVideoHandler mbBidInterstitialVideoHandler = mbBidArray.get(adParam.getId());
            // The handler is taken out before showing, so each loaded ad can be shown at most
            // once.
            mbBidArray.remove(adParam.getId());
            if (bidResponsedMap.get(adParam.getId()) != null) {
                // The win notice is sent on open, even when no loaded handler is found for the id.
                bidResponsedMap.get(adParam.getId()).sendWinNotice(SDKManager.getInstance().getApplication());
                bidResponsedMap.remove(adParam.getId());
            }
            if (mbBidInterstitialVideoHandler != null) {
                // Returning here skips the failure reporting below.
                mbBidInterstitialVideoHandler.showFromBid();
                return;
            }
        } else {
            MBNewInterstitialHandler newInterstitialHandler = mbComArray.get(adParam.getId());
            mbComArray.remove(adParam.getId());
            if (newInterstitialHandler != null) {
                newInterstitialHandler.show();
                return;
            }
        }

        // Reached when no loaded handler exists for the id, for example when the load failed or
        // the ad was already shown or cleared; the param is failed and closed at once.
        adParam.openFail("", "MNewInterstitialAgent picture is not ready or is null");
        adParam.setStatusClosed();
    }
}
