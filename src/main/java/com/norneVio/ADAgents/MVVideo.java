/*
 * Loads and shows rewarded videos through the MBridge SDK, either as plain loads or as header-bid
 * loads. loadVideo picks the path. A bid success reports a price, and only a win starts the real
 * load. A ready handler is kept by param id until openVideo takes it or clearTimeOutAd drops it. A
 * won bid's response waits for a win notice at show time or a loss notice on timeout. Show, close
 * and click callbacks report to videoOpenParam, the param of the latest openVideo call; load and
 * reward callbacks use the param captured when loading.
 */
package com.norneVio.ADAgents;

import android.util.SparseArray;

import com.norneVio.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.common.param.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MVVideo {

    /**
     * Bidding handlers whose video is ready to show, by param id; each one is removed when opened
     * or timed out.
     */
    private SparseArray<MBBidRewardVideoHandler> videoBidHandlers = new SparseArray<>();
    /**
     * Plain handlers whose video is ready to show, by param id, removed the same way as the
     * bidding ones.
     */
    private SparseArray<MBRewardVideoHandler> videoComHandlers = new SparseArray<>();

    /**
     * Set by openVideo before showing, so playback callbacks from any handler are credited to the
     * param being opened.
     */
    private ADParam videoOpenParam;

    /**
     * Won bid responses, held until openVideo sends the win notice or clearTimeOutAd sends the
     * loss notice.
     */
    private SparseArray<BidResponsed> bidResponsedMap = new SparseArray<>();

    /**
     * For a bidding param, a held response gets a loss notice and is dropped along with its
     * handler. For a plain param, only the handler is dropped. A null param is ignored.
     */
    public void clearTimeOutAd(final ADParam adParam) {
        if (adParam != null) {
            if (adParam.isBidding()) {
                if (bidResponsedMap.get(adParam.getId()) != null) {
                    bidResponsedMap.get(adParam.getId()).sendLossNotice(SDKManager.getInstance().getApplication(), BidLossCode.bidPriceNotHighest());
                    bidResponsedMap.remove(adParam.getId());
                }
                videoBidHandlers.remove(adParam.getId());
            } else {
                videoComHandlers.remove(adParam.getId());
            }
        }
    }

    public void loadVideo(ADParam adParam) {
        if (adParam.isBidding()) {
            loadBidVideo(adParam);
        } else {
            loadCommonVideo(adParam);
        }
    }

    public void closeVideo(ADParam adParam) {

    }

    private void loadBidVideo(final ADParam adParam) {

        LogUtil.i(MobivistaAdapter.TAG, "id=" + adParam.getId() + ",adParam.getCode()" + adParam.getCode());
        final BidManager bidManager = new BidManager("", adParam.getCode());
        final MBBidRewardVideoHandler mbBidRewardVideoHandler =
                MBridgeSDKManager.getInstance().createMBBidRewardVideoHandler(SDKManager.getInstance().getApplication(), "", adParam.getCode());

        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                LogUtil.d(MobivistaAdapter.TAG, "MVAgent Video   bid onSuccessed");
                final String token = bidResponsed.getBidToken();
                // The price string is scaled by 100 and by 6.5 and then truncated. For example,
                // "1.5" gives 1.5 × 100 × 6.5 = 975.
                final int price = (int) (Float.parseFloat(bidResponsed.getPrice()) * 100 * 6.5);
                LogUtil.d(MobivistaAdapter.TAG, "MVAgent Video   bid onSuccessed1--" + price);
                adParam.setBiddingResult(new ADParam.BiddingResult() {
                    @Override
                    public void onWin() {
                        LogUtil.d(MobivistaAdapter.TAG, "MVAgent Video  bid onWin--");
                        // The video only starts loading after the win. The response is kept so
                        // openVideo can send its win notice later.
                        mbBidRewardVideoHandler.loadFromBid(token);
                        bidResponsedMap.put(adParam.getId(), bidResponsed);
                    }

                    @Override
                    public void onFail() {
                        LogUtil.d(MobivistaAdapter.TAG, "MVAgent Video  bid onFail--");
                        // A losing bid is told so at once, and nothing is loaded.
                        bidResponsed.sendLossNotice(SDKManager.getInstance().getApplication(), BidLossCode.bidPriceNotHighest());
                    }


                });
                adParam.biddingLoaded(price);
            }

            @Override
            public void onFailed(String message) {
                LogUtil.d(MobivistaAdapter.TAG, "MVAgent Video   bid onFailed :" + message);
                // A failed bid still reports to the bid round, with a price of 0.
                adParam.biddingLoaded(0);
            }
        });
        bidManager.bid();
        // Setting the listener after bid() is in time, because loading only begins in onWin
        // through loadFromBid.
        mbBidRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onAdShow(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video bid onAdVideoShow,id=" + videoOpenParam.getId());
                videoOpenParam.onADShow();
            }

            @Override
            public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video bid Close." +
                        "RewardName:" + rewardInfo.getRewardName() + " RewardAmout:" + rewardInfo.getRewardAmount()
                        + " isCompleteView:" + rewardInfo.isCompleteView() + ",id=" + videoOpenParam.getId());
                if (videoOpenParam != null) {
                    // A fully watched video counts as an open success, anything else as an open
                    // failure. Either way the param is then closed.
                    if (rewardInfo.isCompleteView()) {
                        videoOpenParam.openSuccess();
                    } else {
                        videoOpenParam.openFail("", "video is not complete");
                    }
                    videoOpenParam.setStatusClosed();
                }
            }

            @Override
            public void onShowFail(MBridgeIds ids, String message) {
                LogUtil.e(MobivistaAdapter.TAG, "MVAgent Video bid Show Fail." +
                        "errorMsg:" + message + ",id=" + videoOpenParam.getId());
                videoOpenParam.openFail("", message);
                videoOpenParam.setStatusClosed();
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, mbBidRewardVideoHandler.getRequestId()+ "MVAgent Video load success,id=" + adParam.getId());

                adParam.setExtraInfo("request_id", mbBidRewardVideoHandler.getRequestId());

                // The handler is stored only once the video is ready, so openVideo never finds a
                // handler that is still downloading.
                videoBidHandlers.put(adParam.getId(), mbBidRewardVideoHandler);
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds ids, String message) {
                LogUtil.e(MobivistaAdapter.TAG, "MVAgent Video bid load fail. errorMsg:" + message + ",id=" + adParam.getId());
                adParam.setStatusLoadFail("", message);
            }

            @Override
            public void onVideoAdClicked(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video bid  Clicked,id=" + videoOpenParam.getId());
                if (videoOpenParam != null) {
                    videoOpenParam.onClicked();
                }
            }

            @Override
            public void onVideoComplete(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video bid Complete,,id=" + videoOpenParam.getId());

            }

            @Override
            public void onEndcardShow(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video bid onEndcardShow,,id=" + videoOpenParam.getId());
                // The reward goes to the param captured at load, not to videoOpenParam.
                adParam.onADReward();
            }

            @Override
            public void onLoadSuccess(MBridgeIds ids) {
                // Ad data has arrived, but the video is still downloading; readiness is reported
                // by onVideoLoadSuccess.
                adParam.onDataLoaded();
                LogUtil.w(MobivistaAdapter.TAG, "MVAgent Video ad bid loads successfully, but not ready to be displayed,need to wait download video");
            }
        });
    }

    private void loadCommonVideo(final ADParam adParam) {

        LogUtil.i(MobivistaAdapter.TAG, "id=" + adParam.getId() + ",adParam.getCode()" + adParam.getCode());

        final MBRewardVideoHandler mMBRewardVideoHandler =
                MBridgeSDKManager.getInstance().createRewardVideoHandler(SDKManager.getInstance().getApplication(), "", adParam.getCode());

        mMBRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onAdShow(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video onAdVideoShow,id=" + videoOpenParam.getId());
                videoOpenParam.onADShow();
            }

            @Override
            public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video Close." +
                        "RewardName:" + rewardInfo.getRewardName() + " RewardAmout:" + rewardInfo.getRewardAmount()
                        + " isCompleteView:" + rewardInfo.isCompleteView() + ",id=" + videoOpenParam.getId());
                if (videoOpenParam != null) {
                    if (rewardInfo.isCompleteView()) {
                        videoOpenParam.openSuccess();
                    } else {
                        videoOpenParam.openFail("", "video is not complete");
                    }
                    videoOpenParam.setStatusClosed();
                }
            }

            @Override
            public void onShowFail(MBridgeIds ids, String message) {
                LogUtil.e(MobivistaAdapter.TAG, "MVAgent Video Show Fail." +
                        "errorMsg:" + message + ",id=" + videoOpenParam.getId());
                videoOpenParam.openFail("", message);
                videoOpenParam.setStatusClosed();
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, mMBRewardVideoHandler.getRequestId()+  "MVAgent Video load success,id=" + adParam.getId());

                adParam.setExtraInfo("request_id", mMBRewardVideoHandler.getRequestId());

                videoComHandlers.put(adParam.getId(), mMBRewardVideoHandler);
                adParam.setStatusLoadSuccess();

            }

            @Override
            public void onVideoLoadFail(MBridgeIds ids, String message) {
                LogUtil.e(MobivistaAdapter.TAG, "MVAgent Video load fail. errorMsg:" + message + ",id=" + adParam.getId());
                adParam.setStatusLoadFail("", message);
            }

            @Override
            public void onVideoAdClicked(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video Clicked,id=" + videoOpenParam.getId());
                if (videoOpenParam != null) {
                    videoOpenParam.onClicked();
                }
            }

            @Override
            public void onVideoComplete(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video Complete,,id=" + videoOpenParam.getId());

            }

            @Override
            public void onEndcardShow(MBridgeIds ids) {
                adParam.onADReward();
            }

            @Override
            public void onLoadSuccess(MBridgeIds ids) {
                adParam.onDataLoaded();
                LogUtil.w(MobivistaAdapter.TAG, "MVAgent Video ad loads successfully, but not ready to be displayed,need to wait download video");
            }
        });
        // Unlike the bid path, loading starts right away.
        mMBRewardVideoHandler.load();
    }

    public void openVideo(ADParam adParam) {
        // Assigned before the lookup, so callbacks from the handler shown below reach this param.
        videoOpenParam = adParam;

        LogUtil.i(MobivistaAdapter.TAG, "MVAgent 最终播放" + adParam.getCode() + "adParam.isBidding = " + adParam.isBidding() + ".adParam.getId" + adParam.getId());

        if (adParam.isBidding()) {
            MBBidRewardVideoHandler videoBidHandler = videoBidHandlers.get(adParam.getId());
            // The entry is removed before the null check, so a stored handler is shown at most
            // once and a second open falls through to openFail.
            videoBidHandlers.remove(videoOpenParam.getId());

            if (videoBidHandler != null) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent 最终播放" + adParam.getCode());
                // The reward extra carries tradeId and sid. If putting either fails, the show
                // still goes ahead with whatever fields were set.
                JSONObject reward = new JSONObject();
                try {
                    reward.put("tradeId", adParam.getTradeId());
                    reward.put("sid", adParam.getSid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The win notice is sent only when the won video is actually shown.
                if (bidResponsedMap.get(adParam.getId()) != null) {
                    bidResponsedMap.get(adParam.getId()).sendWinNotice(SDKManager.getInstance().getApplication());
                    bidResponsedMap.remove(adParam.getId());
                }

                videoBidHandler.showFromBid(Utils.get_androidid(), reward.toString());
                return;
            }
        } else {
            MBRewardVideoHandler videoComHandler = videoComHandlers.get(adParam.getId());
            videoComHandlers.remove(videoOpenParam.getId());

            if (videoComHandler != null) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent 最终播放" + adParam.getCode());
                JSONObject reward = new JSONObject();
                try {
                    reward.put("tradeId", adParam.getTradeId());
                    reward.put("sid", adParam.getSid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                videoComHandler.show(Utils.get_androidid(), reward.toString());
                return;
            }
        }

        // Reached when no ready handler exists for the id; the open fails and the param is closed.
        adParam.openFail("", "openVideo not ready or video is null!");
        adParam.setStatusClosed();

        LogUtil.d(MobivistaAdapter.TAG, "MVAgent openVideo not ready!");

    }
}
