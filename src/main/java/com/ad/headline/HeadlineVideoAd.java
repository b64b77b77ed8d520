/*
 * Loads, caches and shows rewarded videos from the TTAdSdk open ad library, keeping each loaded ad
 * in rewardAds under its ADParam id. loadRewardVideo measures the screen and delays the very first
 * load by 2000 ms. It then builds an AdSlot with orientation, media extra and the same drop
 * strategy the splash loader uses. The ad is cached in onRewardVideoAdLoad, but load success or
 * the bidding price is reported from onRewardVideoCached. showRewardVideo sends the win notice
 * when bidding, installs interaction and download listeners and starts playback on the UI thread.
 * On close it reports success or failure from the shared rewarded flag and drops the cache entry,
 * while releaseRewardAd and a lost bid send a loss notice and remove it.
 */
package com.ad.headline;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norneVio.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.Size;
import com.brilavan.core.kinetic.autotest.AutoTestFileUtils;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.config.ConfigVigame;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadlineVideoAd extends BaseExpressAd {

    /**
     * Shared across all playbacks. Completion or reward verification sets it, and only a
     * successful close clears it. Skip and close handling read it.
     */
    private boolean rewarded = false;

    /**
     * Loaded ads keyed by ADParam id. Close, release, removeRewardAd or a lost bid removes the
     * entry.
     */
    private final SparseArray<TTRewardVideoAd> rewardAds=new SparseArray<>();
    /**
     * Measured in updateScreenSize on the first loadRewardVideo call, and sent as the accepted
     * image size on every load.
     */
    private int screenWidth;
    private int screenHeight;

    private String primeRit;

    /**
     * Counts loadRewardVideo calls. Only the call that makes it 1 takes the delayed path.
     */
    private int loadCount = 0;
    /**
     * Counts bidding loads passed over by the drop strategy. It goes back to 0 when a load carries
     * primeRit.
     */
    private  int dropIndex;
    public void updateScreenSize() {
        Size size = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        screenWidth = size.getWidth();
        screenHeight = size.getHeight();
    }

    /**
     * For a bidding param, sends a loss notice priced from the ad's price entry with the reason
     * code 102, then drops the entry. A non-bidding entry is removed with no notice.
     */
    public void releaseRewardAd(ADParam adParam){
        if(adParam.isBidding()){
            if (rewardAds.get(adParam.getId())!=null) {
                rewardAds.get(adParam.getId()).loss((double) CommonUtils.getLossNotice((Integer)rewardAds.get(adParam.getId()).getMediaExtraInfo().get("price")), "102", null);
            }
        }
        rewardAds.remove(adParam.getId());
    }
    /**
     * A bidding ad gets its win notice only when there is a container and activity to show it in;
     * without the ad or them the open fails.
     */
    public void showRewardVideo(final ADParam adParam, final ADContainer container){
        final TTRewardVideoAd rewardAd=rewardAds.get(adParam.getId());
        if(adParam.isBidding() && container != null && container.getActivity() != null){
            if (rewardAd!=null){
                rewardAd.win((double) CommonUtils.getSecondWinNotice((Integer)rewardAd.getMediaExtraInfo().get("price")));
            }
        }
        if (rewardAd == null) {
            LogUtil.d(HeadlineAdapter.TAG, "HeadlineVideo      openVideo : mttRewardVideoAd == null  请先加载广告");
            adParam.openFail("", "Video is null");
        } else if (container == null || container.getActivity() == null) {
            LogUtil.d(HeadlineAdapter.TAG, "HeadlineVideo      adContainer is null or activity is null");
            adParam.openFail("", "adContainer is null");
        } else {
            LogUtil.d(HeadlineAdapter.TAG, "HeadlineVideo      openVideo : showRewardVideoAd");


            rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                // Per show. It records that onSkippedVideo already reported the failure, so close
                // does not report a second one.
                private boolean skipped = false;

                @Override
                public void onAdShow() {
                    adParam.onADShow();
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      Video : onAdShow");
                    AutoTestFileUtils.writeLog(adParam.getParams());
                }

                @Override
                public void onAdVideoBarClick() {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      type=" + rewardAd.getInteractionType());
                    // Interaction type 3 shows a short toast before the click is reported.
                    if (rewardAd.getInteractionType() == 3) {
                        Toast.makeText(SDKManager.getInstance().getApplication(), "正在跳转...", Toast.LENGTH_SHORT).show();
                    }
                    adParam.onClicked();
                }

                @Override
                public void onAdClose() {
                    LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo      onVideo close");
                    // Close reports success only when a reward was verified or the video
                    // completed, and failure unless a skip has reported it already. The flag is
                    // cleared after a success so the next playback starts unrewarded. The cached
                    // ad is then dropped.
                    if(rewarded){
                        // Worked case: video completes (rewarded true), then close, so openSuccess
                        // is sent and the flag is cleared for the next playback.
                        adParam.openSuccess();
                        rewarded = false;
                    }else if (!skipped) {
                        adParam.openFail("","Video is not Reward");
                    }
                    // The ad is dropped after every close, so showing again needs a new load.
                    rewardAds.remove(adParam.getId());
                    adParam.setStatusClosed();

                }

                @Override
                public void onVideoComplete() {
                    // Completion alone earns the reward, but a later onRewardVerify overwrites the
                    // flag with its verdict. With completion followed by a false verification,
                    // close reports failure.
                    rewarded = true;
                    LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo      onVideoComplete");
                }

                @Override
                public void onVideoError() {
                    LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo      onVideoError");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int code,String msg) {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      rewardVerify="+rewardVerify+",rewardAmount="+rewardAmount+",rewardName="+rewardName);
                    rewarded = rewardVerify;
                    // onADReward is called whatever rewardVerify says.
                    adParam.onADReward();
                }

                @Override
                public void onSkippedVideo() {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      Skip video");
                    // A skip after the reward was earned is ignored, and close then reports
                    // success.
                    if(!rewarded) {
                        skipped = true;
                        adParam.openFail("", "Video skip");
                        Toast.makeText(SDKManager.getInstance().getApplication(),"视频跳过没有奖励哦",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRewardArrived(boolean rewardValid, int rewardAmount, Bundle bundle) {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      onRewardArrived="+rewardValid+",rewardAmount="+rewardAmount);
                }

            });

            rewardAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      下载暂停");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo  " + appName + "下载失败,路径=" + fileName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo    " + appName + "下载完成,路径=" + fileName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
            // Posted to the current activity's UI thread, but the ad is shown in the container's
            // activity.
            SDKManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardAd.showRewardVideoAd(container.getActivity());
                }
            });

        }
    }

    /**
     * Drops the cached ad with no loss notice, unlike releaseRewardAd.
     */
    public void removeRewardAd(ADParam adParam) {
        rewardAds.remove(adParam.getId());
    }

    /**
     * The first call (loadCount 1) measures the screen and reposts itself with the same param
     * after 2000 ms. That repost is call 2 and loads. Every later call loads at once, including
     * one made during the wait. new Handler() binds to the calling thread's Looper, so the first
     * call must come from a thread that has one.
     */
    public void loadRewardVideo(final ADParam adParam) {
        loadCount ++;
        if(loadCount == 1) {
            this.updateScreenSize();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewardVideo(adParam);
                }
            }, 2000);
        }else{


            int mScreenOrientation = ConfigVigame.getInstance().getScreenOrientation();

            int orientation;
            // A config value of 0 becomes orientation 2, and any other value becomes 1.
            if (mScreenOrientation == 0) { // 等于0 代表横屏，否则 代表竖屏
                orientation = 2;
            } else {
                orientation = 1;
            }
            // tradeId and sid go to the SDK as the media extra string. If put throws, the load
            // still goes ahead with whatever was added.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tradeId", adParam.getTradeId());
                jsonObject.put("sid",adParam.getSid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.i(HeadlineAdapter.TAG, "jsonObject = " + jsonObject.toString());
            // The express size is fixed at 500×500. The image size is the screen measured on the
            // first call, and the user id is the device's android id.
            AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(adParam.getCode())
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(500f, 500f)
                    .setImageAcceptedSize(this.screenWidth, this.screenHeight)
                    .setUserID(Utils.get_androidid())
                    .setMediaExtra(jsonObject.toString())
                    .setOrientation(orientation)
            .setAdLoadType(TTAdLoadType.PRELOAD);
            String strategyExtra =adParam.getValue("strategy_extra");

            // Same drop strategy as the splash loader, with this object's own dropIndex and
            // primeRit. With drop_count 2 and a bidding param, loads alternate: dropIndex 0→1 with
            // no prime rit, then 1+1>=2 sets primeRit and the sessionId sequence and resets the
            // index to 0. A missing drop_flag or a bad sessionId is caught and leaves the slot
            // without them.
            if(!TextUtils.isEmpty(strategyExtra)) {
                try {
                    JSONObject strategyJson = new JSONObject(strategyExtra);
                    int dropFlag = strategyJson.getInt("drop_flag");
                    int dropCount;
                    try{
                        dropCount = strategyJson.getInt("drop_count");
                    }catch (JSONException e) {
                        dropCount=0;
                        e.printStackTrace();
                    }
                    if(dropFlag==1){

                        if(primeRit==null){
                            primeRit = adParam.getCode();
                        }
                        if(dropCount==0||!adParam.isBidding()||dropIndex+1 >= dropCount){

                            if(adParam.isBidding()){
                                LogUtil.i(HeadlineAdapter.TAG, adParam.getSid() + "-bid---------------" + dropCount);
                            }
                            adSlotBuilder.setPrimeRit(primeRit);
                            // A missing or non-numeric sessionId is caught below like bad JSON and
                            // leaves the load sequence unset.
                            adSlotBuilder.setAdloadSeq(Integer.valueOf(adParam.getValue("sessionId")));

                            LogUtil.i(HeadlineAdapter.TAG, "rit = " + primeRit+"---sessionId = " + adParam.getValue("sessionId"));
                            dropIndex = 0;

                        }else{
                            dropIndex ++;
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

            }


            AdSlot adSlot = adSlotBuilder.build();

            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
            // onError is reported as a load failure with the SDK code and message.
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo      loadVideo : onError" + msg);
                    adParam.setStatusLoadFail(String.valueOf(code), msg);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // Copies the request id, reports that data loaded and caches the ad, but load
                    // success waits for onRewardVideoCached.
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      loadVideo : onRdVideoVrLoad" + adParam.getId());
                    if (ad != null && ad.getMediaExtraInfo() != null && !TextUtils.isEmpty((String) ad.getMediaExtraInfo().get("request_id"))){
                        adParam.setExtraInfo("request_id",(String) ad.getMediaExtraInfo().get("request_id"));
                    }

                    adParam.onDataLoaded();
                    rewardAds.put(adParam.getId(), ad);
                    assert ad != null;
                    // Play-again listener: shows and clicks are forwarded, and the play-again
                    // status is set on a verified reward or on completion. The other callbacks do
                    // nothing.
                    ad.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo    PlayAgain  onVideo onAdShow");
                            adParam.onADPlayAgainShow();
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo    PlayAgain  onVideo onAdVideoBarClick");
                            adParam.onADPlayAgainClick();
                        }

                        @Override
                        public void onAdClose() {

                        }

                        @Override
                        public void onRewardVerify(boolean verify, int amount, String name,int code,String msg) {
                            LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo    PlayAgain  onVideo onRewardVerify");
                            if (verify){
                                adParam.setPlayAgainStatus(true);
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            LogUtil.e(HeadlineAdapter.TAG, "HeadlineVideo    PlayAgain  onVideo onVideoComplete");
                            adParam.setPlayAgainStatus(true);
                        }

                        @Override
                        public void onVideoError() {

                        }

                        @Override
                        public void onSkippedVideo() {

                        }

                        @Override
                        public void onRewardArrived(boolean b, int i, Bundle bundle) {

                        }
                    });
                }

                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineVideo      loadVideo : onRdVideoCached有参数");

                    if (adParam.isBidding()) {
                        if (ad == null) {
                            adParam.setStatusLoadFail("", "ttRewardVideoAd==null");
                            return;
                        }
                        adParam.setBiddingResult(new ADParam.BiddingResult() {
                            @Override
                            public void onFail() {
                                if (rewardAds.get(adParam.getId())!=null) {
                                    rewardAds.get(adParam.getId()).loss((double) CommonUtils.getLossNotice((Integer)rewardAds.get(adParam.getId()).getMediaExtraInfo().get("price")), "102", null);
                                }
                                rewardAds.remove(adParam.getId());
                            }

                            @Override
                            public void onWin() {
                                adParam.setStatusLoadSuccess();
                            }
                        });

                        adParam.biddingLoaded((Integer) ad.getMediaExtraInfo().get("price"));

                    } else {
                        adParam.setStatusLoadSuccess();
                    }

                }
            });
        }
    }

}
