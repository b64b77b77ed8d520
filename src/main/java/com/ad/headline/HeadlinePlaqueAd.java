/*
 * Loads one express native "plaque" ad per request and passes the result to PlaqueLoadListener.
 * The accepted width comes from the ADParam's "width" value, or a default when that value is 0. An
 * optional "strategy_extra" JSON can attach a prime code id and a load sequence to the request.
 * For bidding loads, a counter spaces these out to one request in every drop_count. adCache, keyed
 * by ADParam id, holds loaded ads so the listener classes can report bidding wins and losses and
 * destroy ads. releaseAd drops an entry and sends a loss for bidding ads.
 */
package com.ad.headline;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norneVio.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.ad.util.NativeYuansUtil;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.Size;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadlinePlaqueAd extends BaseExpressAd {

    /**
     * Filled by PlaqueLoadListener on load. Entries are removed by releaseAd, the bidding fail
     * path and the close listener, each keyed by ADParam id.
     */
    SparseArray<TTNativeExpressAd> adCache;
    /**
     * The shorter of the display's width and height, refreshed at the start of each loadAd.
     */
    private int maxWidth;
    /**
     * Captured from the code id of the first load that has drop_flag 1, and kept for the life of
     * this object. Later loads with other codes still send that first code as the prime rit.
     */
    private String primeRit;
    /**
     * Counts bidding loads skipped since the prime rit was last set; reset to 0 whenever it is
     * set.
     */
    private int skipCount;

    public HeadlinePlaqueAd() {
        adCache = new SparseArray<>();
    }

    // 用户在 dislike 弹窗中选择原因后关闭广告
    final void bindDislike(TTNativeExpressAd ad,ViewGroup viewGroup, ADParam param) {
        // The dislike dialog is tied to whichever activity is current when the callback is bound.
        ad.setDislikeCallback(SDKManager.getInstance().getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String s, boolean b) {
                // Only for the "plaque" open type does a dislike selection first count as an open
                // success before the ad is closed.
                if(param.getOpenType().equals("plaque")){
                    param.openSuccess();
                }
               LogUtil.i("SHLogUtil","adParam.getPositionName() = "+param.getPositionName());
                // Closes the host's yuans ad for this position name, then marks the ADParam
                // closed.
                SDKManager.getInstance().closeYuansAD(param.getPositionName());
                param.setStatusClosed();

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {

            }
        });
    }

    // 取屏幕宽高中较小的一边
    public void updateMaxWidth() {
        // E.g. a 1080x2340 display gives maxWidth 1080, and the same display rotated to 2340x1080
        // also gives 1080.
        Size displaySize = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        maxWidth = displaySize.getWidth();
        if (maxWidth > displaySize.getHeight()) {
            maxWidth = displaySize.getHeight();
        }
    }

    public void releaseAd(ADParam adParam) {
        // For a bidding param with a cached ad, a loss notice is sent at the price
        // CommonUtils.getLossNotice derives from the ad's "price" extra, with code "102".
        if(adParam.isBidding()&&adCache.get(adParam.getId())!=null){
            adCache.get(adParam.getId()).loss((double) CommonUtils.getLossNotice((Integer)adCache.get(adParam.getId()).getMediaExtraInfo().get("price")),"102",null);
        }
        // The entry is removed whether or not a loss notice was sent.
        adCache.remove(adParam.getId());
    }

    public void close(ADParam adParam) {
        LogUtil.i(HeadlineAdapter.TAG,"HeadlineMessageM     Msg CloseMsg");
        adParam.setStatusClosed();
    }

    public void loadAd(final ADParam adParam) {
        updateMaxWidth();
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder().
                setCodeId(adParam.getCode()).setSupportDeepLink(true).setAdLoadType(TTAdLoadType.PRELOAD).setAdCount(1);

        // strategy_extra is a JSON object whose drop_flag is required. A missing drop_flag is
        // caught below, and the slot is then built without prime rit or load sequence.
        String strategyExtraStr = adParam.getValue("strategy_extra");
        if(!TextUtils.isEmpty(strategyExtraStr)){
            try {
                JSONObject json = new JSONObject(strategyExtraStr);
                int dropFlag = json.getInt("drop_flag");
                int dropCount=0;
                try {
                    // drop_count is optional; when absent it stays 0, which sends the prime rit on
                    // every load.
                    dropCount = json.getInt("drop_count");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // drop_flag 为 1 时设置 primeRit 与请求序号；竞价且 drop_count 不为 0 时每 drop_count 次才设置一次
                if( dropFlag == 1){
                    if(primeRit==null){
                        primeRit = adParam.getCode();
                    }
                    // Worked example with drop_count 3: bidding loads move skipCount from 0 to 1,
                    // then from 1 to 2. The third load sees 2+1 not below 3, so it sets the prime
                    // rit and sequence and resets the counter to 0. One bidding load in three
                    // carries them.
                    if(dropCount!=0&&adParam.isBidding()){
                        if(skipCount+1<dropCount){
                            skipCount++;
                        }else{
                            if(adParam.isBidding()) {
                                LogUtil.i(HeadlineAdapter.TAG, adParam.getSid() + "-bid---------------" + dropCount);
                            }
                            adSlotBuilder.setPrimeRit(primeRit);
                            // A missing or non-numeric sessionId is caught below like bad JSON
                            // and leaves the load sequence unset.
                            adSlotBuilder.setAdloadSeq(Integer.valueOf(adParam.getValue("sessionId")));
                            LogUtil.i(HeadlineAdapter.TAG,"rit = "+primeRit+"---sessionId = "+adParam.getValue("sessionId"));
                            // Reached only if the session id parsed. A parse failure keeps the old
                            // skipCount, so with drop_count 3 the counter stays at 2 and the next
                            // bidding load tries again.
                            skipCount = 0;
                        }
                    }else{
                        // Non-bidding loads, or loads with drop_count 0, set the prime rit and
                        // sequence on every request and also reset the counter.
                        if(adParam.isBidding()) {
                            LogUtil.i(HeadlineAdapter.TAG, adParam.getSid() + "-bid---------------" + dropCount);
                        }
                        adSlotBuilder.setPrimeRit(primeRit);
                        adSlotBuilder.setAdloadSeq(Integer.valueOf(adParam.getValue("sessionId")));
                        LogUtil.i(HeadlineAdapter.TAG,"rit = "+primeRit+"---sessionId = "+adParam.getValue("sessionId"));
                        skipCount = 0;
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The params map must hold an integer "width". A value of 0 selects the default from
        // NativeYuansUtil, e.g. "0" uses getYuansWidth() while "300" uses 300.
        int yuansWidth= Integer.valueOf(adParam.getParams().get("width"));
            adSlotBuilder.setExpressViewAcceptedSize(yuansWidth==0 ? NativeYuansUtil.getYuansWidth() : yuansWidth,0);

        AdSlot adSlot = adSlotBuilder.build();
        // Each load gets a new PlaqueLoadListener carrying this object, so the listener can fill
        // adCache.
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadNativeExpressAd(adSlot, new PlaqueLoadListener(this,adParam));
    }

}
