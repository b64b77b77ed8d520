/*
 * Loads and shows rewarded-video ads from the ad SDK, keeping one ad per ADParam id in
 * rewardVideoAds. queueOrLoad starts a load unless a cached ad already has the same ad code, in
 * which case the param waits in pendingParams until a close or a load error takes the next one.
 * The listener reports load, bidding, exposure, reward, click and close events back to the ADParam
 * objects. openVideo makes a param current, reports a bidding win, removes its ad from the cache
 * and shows it. All listeners share videoCompleted, which openVideo resets and which decides at
 * close whether the open succeeded.
 */
package com.norneVio.ADAgents;

import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.common.param.Utils;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoAgent extends BiddingNotifier {
    /**
     * Param of the ad most recently passed to openVideo; display callbacks (expose, reward, click,
     * complete, close) report to it rather than to the param captured at load time.
     */
    ADParam currentParam;

    /**
     * Set by onReward, onVideoComplete or a matching onError message; read in onADClose to choose
     * openSuccess or openFail.
     */
    private boolean videoCompleted = false;
    /**
     * Ads keyed by ADParam id, from the start of loading until they are shown or fail to load;
     * queueOrLoad scans it for duplicate ad codes.
     */
    private final SparseArray<RewardVideoAD> rewardVideoAds = new SparseArray<>();
    /**
     * Params held back because an ad with the same code was cached; keyed by id, so queuing the
     * same id twice keeps one entry.
     */
    private final SparseArray<ADParam> pendingParams = new SparseArray<>();

    /**
     * Reads, by reflection, the first String-valued field declared on the ad's runtime class;
     * queueOrLoad compares that value with ADParam codes. Returns null if no declared field holds
     * a String.
     */
    private String getAdCode(RewardVideoAD videoAD) {
        try {
            Class<? extends RewardVideoAD> aClass = videoAD.getClass();
            Field[] fields = aClass.getDeclaredFields();
            for (Field field : fields) {
                Field declaredField = aClass.getDeclaredField(field.getName());
                // Needed to read private fields; without it get throws IllegalAccessException.
                declaredField.setAccessible(true);
                Object value = declaredField.get(videoAD);
                if (value instanceof String) {
                    return (String) value;
                }
            }
        } catch (NoSuchFieldException e) {
            LogUtil.i("ad-gdt", "GDTAgent NoSuchFieldException:" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.i("ad-gdt", "GDTAgent IllegalAccessException:" + e.getMessage());
        }
        return null;
    }

    /**
     * Builds the SDK ad for the param's code with a listener bound to this adParam, attaches
     * server-side verification data, starts the load and caches the ad under the param id.
     */
    private void loadRewardVideo(ADParam adParam) {
        if (adParam != null) {
            adParam.startLoad();
        }
        final RewardVideoAD rewardVideoAD = new RewardVideoAD(SDKManager.getInstance().getApplication(), adParam.getCode(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                LogUtil.i("ad-gdt", "GDTAgent loadVideo onADLoad,id" + adParam.getId());

                // The listener is created inside the constructor call, so it cannot see the local
                // ad and reads it back from rewardVideoAds instead; it is null once the entry is
                // gone.
                RewardVideoAD videoAD = rewardVideoAds.get(adParam.getId());
                if (videoAD != null && videoAD.getExtraInfo() != null && !TextUtils.isEmpty((String) videoAD.getExtraInfo().get("request_id"))) {
                    adParam.setExtraInfo("request_id", ((String) videoAD.getExtraInfo().get("request_id")));
                }
                adParam.onDataLoaded();

            }

            @Override
            public void onVideoCached() {
                LogUtil.i("ad-gdt", "GDTAgent Video load success,id" + adParam.getId());
                RewardVideoAD videoAD = rewardVideoAds.get(adParam.getId());
                String apkInfoUrl = videoAD != null ? videoAD.getApkInfoUrl() : null;
                LogUtil.d("ad-gdt", "GDT url" + apkInfoUrl);
                AdReportUtil.reportEvent(adParam, apkInfoUrl);

                // For bidding params the load only counts once the bid resolves: a win marks
                // success, a loss goes to sendLoss.
                if (adParam.isBidding()) {
                    if (videoAD == null) {
                        adParam.setStatusLoadFail("", "videoAD==null");
                        return;
                    }
                    adParam.setBiddingResult(new ADParam.BiddingResult() {
                        @Override
                        public void onFail() {
                            LogUtil.d("ad-gdt", "video bid onFail");
                            sendLoss(rewardVideoAds, adParam);
                        }

                        @Override
                        public void onWin() {
                            LogUtil.d("ad-gdt", "video bid onWin");
                            adParam.setStatusLoadSuccess();
                        }
                    });
                    // An eCPM of -1 means no price came back, so the bid is reported as a load
                    // failure instead of entering the auction.
                    if (videoAD.getECPM() != -1) {
                        adParam.biddingLoaded(videoAD.getECPM());
                    } else {
                        adParam.setStatusLoadFail("", "请检查一下bid源是否配错");
                    }
                } else {
                    // Non-bidding params succeed as soon as the video is cached.
                    adParam.setStatusLoadSuccess();
                }

            }

            @Override
            public void onADShow() {
                LogUtil.i("ad-gdt", "GDTAgent loadVideo onADShow,id" + adParam.getId());
            }

            @Override
            public void onADExpose() {
                LogUtil.i("ad-gdt", "GDTAgent loadVideo onADExpose,id" + currentParam.getId());
                if (currentParam != null) {
                    currentParam.onADShow();
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                videoCompleted = true;
                LogUtil.i("ad-gdt", "GDTAgent Video onReward," + map.toString() + ",id" + currentParam.getId());
                if (currentParam != null) {
                    currentParam.onADReward();
                }
            }

            @Override
            public void onADClick() {
                LogUtil.i("ad-gdt", "GDTAgent loadVideo onADClick");
                if (currentParam != null) {
                    currentParam.onClicked();
                }
            }

            @Override
            public void onVideoComplete() {
                LogUtil.i("ad-gdt", "GDTAgent loadVideo onVideoComplete" + currentParam.getId());
                videoCompleted = true;
            }

            // Reports openSuccess only if the video completed or a reward arrived; otherwise it
            // reports openFail and shows a toast. In both cases the param is then marked closed.
            @Override
            public void onADClose() {
                LogUtil.i("ad-gdt", "GDTAgent loadVideo onADClose" + currentParam.getId() + "videoComplete:" + videoCompleted);
                if (videoCompleted) {
                    if (currentParam != null) {
                        currentParam.openSuccess();
                    }
                } else {
                    if (currentParam != null) {
                        currentParam.openFail("", "Video is not complete or reward");
                    }
                    Toast.makeText(SDKManager.getInstance().getApplication(), "视频未播放完成,不能获取奖励", Toast.LENGTH_SHORT).show();
                }
                if (currentParam != null) {
                    currentParam.setStatusClosed();
                }
                // SparseArray keeps keys sorted, so valueAt(0) is the lowest waiting id; for
                // example, with ids 7 and 3 pending, 3 is retried first. The entry is removed
                // before queueOrLoad, which may put it back.
                if (pendingParams.size() > 0) {
                    ADParam adParam = pendingParams.valueAt(0);
                    pendingParams.remove(adParam.getId());
                    queueOrLoad(adParam);
                }
            }

            @Override
            public void onError(AdError adError) {
                LogUtil.i("GDTAgent", "loadVideo   adError " + adError.getErrorMsg());
                if (adError.getErrorCode() == 4015 || adError.getErrorCode() == 4014 || adParam.getStatus() == ADParam.ADItemStaus_Opening || adParam.getStatus() == ADParam.ADItemStaus_Opened
                ) { // error codes 4014/4015 or an ad that is opening/opened do not count as a load failure
                    // A display error whose message contains this text sets videoCompleted instead
                    // of failing the open, so a later onADClose reports success.
                    if (adError.getErrorMsg().contains("同一条广告不允许多次展示")) {
                        videoCompleted = true;
                    } else {
                        if (currentParam != null) {
                            currentParam.openFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                        }
                    }

                } else {
                    // Any other error is a load failure: the ad leaves the cache, which frees its
                    // code, and one pending param is retried.
                    adParam.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                    rewardVideoAds.remove(adParam.getId());

                    if (pendingParams.size() > 0) {
                        ADParam adParam = pendingParams.valueAt(0);
                        pendingParams.remove(adParam.getId());
                        queueOrLoad(adParam);
                    }

                }


            }
        });
        // tradeId and sid travel as custom data, and the Android id as user id, in the SDK's
        // server-side reward verification.
        JSONObject ext = new JSONObject();
        try {
            ext.put("tradeId", adParam.getTradeId());
            ext.put("sid", adParam.getSid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Caught as Throwable, so any failure here, errors included, is only logged and the load
        // below still runs.
        try {
            rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setUserId(Utils.get_androidid())
                    .setCustomData(ext.toString())
                    .build());
        } catch (Throwable e) {
            LogUtil.e("ServerSideVerificationOptions", "ServerSideVerificationOptions 闪退");
        }
        rewardVideoAD.loadAD();
        rewardVideoAds.put(adParam.getId(), rewardVideoAD);
    }

    /**
     * Only reports a bidding loss for this param; it neither loads nor shows anything.
     */
    public void openAd(ADParam adParam) {
        sendLoss(rewardVideoAds, adParam);
    }

    public void openVideo(ADParam adParam, ADContainer container) {
        LogUtil.i("ad-gdt", "GDTAgent openVideo adParam:" + adParam.getId());

        videoCompleted = false;//重置视频播放完成标志位
        currentParam = adParam;
        RewardVideoAD videoAD = rewardVideoAds.get(adParam.getId());
        // The failure reason names the first check that fails, in order: missing ad, already
        // shown, no container, no activity.
        if (videoAD == null || videoAD.hasShown() || container == null || container.getActivity() == null) {
            adParam.openFail("", videoAD == null ? "rewardVideoAD is null" : videoAD.hasShown() ? "rewardVideoAD hasShown" : container == null ? "container is null" : container.getActivity() == null ? "container.getActivity is null" : "openVideo  unknow error");
        } else {

            // The win is sent before removal, while the ad is still in the map passed to sendWin.
            // Removal then stops this id being opened again and lets a queued param with the same
            // code load.
            sendWin(rewardVideoAds, adParam);
            rewardVideoAds.remove(currentParam.getId());
            videoAD.showAD(container.getActivity());
        }
    }

    /**
     * Loads at once unless a cached ad has the same code. For example, with an ad for code X
     * cached, a param with code X waits in pendingParams while a param with code Y loads now.
     */
    public void queueOrLoad(ADParam adParam) {
        LogUtil.i("ad-gdt", "GDTAgent loadVideo  adParam id =" + adParam.getId());

        if (rewardVideoAds.size() >= 1) {
            int sameCodeCount = 0;
            for (int index = 0; index < rewardVideoAds.size(); index++) {
                RewardVideoAD rewardVideoAD = rewardVideoAds.valueAt(index);
                if (adParam.getCode().equals(getAdCode(rewardVideoAD))) {
                    LogUtil.i("ad-gdt", "GDTAgent Already have one same code ad,put it to the next load");
                    sameCodeCount++;
                    // Runs for each matching cached ad, but the id key means the param is stored
                    // once.
                    pendingParams.put(adParam.getId(), adParam);
                }
            }
            if (sameCodeCount != 0) {
                return;
            } else {
                LogUtil.i("ad-gdt", "GDTAgent Don't have the same code ad,load it now");
            }

        }
        loadRewardVideo(adParam);
    }
}
