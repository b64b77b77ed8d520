/*
 * Receives the result of a draw-feed load. An error or an empty list marks the ADParam failed.
 * Otherwise the first ad is wrapped in a NativeAdData of render type "video" and rendered. Success
 * is not reported here: the DrawInteractionListener attached before render() publishes the data
 * once rendering succeeds, and it also forwards clicks and shows.
 */
package com.ad.headline;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norneVio.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

class HeadlineDrawLoadListener implements TTAdNative.NativeExpressAdListener {

    /**
     * Shared with DrawInteractionListener, which reports render success, shows and clicks on the
     * same ADParam.
     */
    final ADParam adParam;
    HeadlineDrawLoadListener(HeadlineDrawAd drawAd, ADParam adParam) {
        super();
        this.adParam = adParam;
    }

    @Override
    public void onError(int code, String msg) {
        LogUtil.d(HeadlineAdapter.TAG, "HeadlineDraw = " + msg);
        // The numeric error code is passed on as a string, e.g. code 40000 becomes "40000".
        adParam.setStatusLoadFail("" + code, msg);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // An empty or null list fails the load.
        if (list == null || list.isEmpty()) {
            LogUtil.d(HeadlineAdapter.TAG, " ad is null!");
            adParam.setStatusLoadFail("", "Data list is null");
            return;
        }
        LogUtil.d(HeadlineAdapter.TAG, "HeadlineDraw loadsuccess");
        // onDataLoaded is reported before rendering, so the ADParam learns the data arrived even
        // before the render outcome is known.
        adParam.onDataLoaded();
        final NativeAdData nativeAdData=new NativeAdData(SDKManager.getInstance().getApplication(), adParam);
        nativeAdData.setRenderType("video");
        // Only the first entry is used; the request asks for one ad.
        TTNativeExpressAd ad = list.get(0);
        if(ad!=null&&ad.getMediaExtraInfo()!=null&&!TextUtils.isEmpty((String)ad.getMediaExtraInfo().get("request_id"))){
            adParam.setExtraInfo("request_id",(String)ad.getMediaExtraInfo().get("request_id"));
        }
        // The video listener only logs retries; playback events are not forwarded to the ADParam.
        ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onClickRetry() {
                Log.d(HeadlineAdapter.TAG,"onClickRetry!");
            }

            @Override
            public void onProgressUpdate(long l, long l1) {

            }

            @Override
            public void onVideoAdComplete() {

            }

            @Override
            public void onVideoAdContinuePlay() {

            }

            @Override
            public void onVideoAdPaused() {

            }

            @Override
            public void onVideoAdStartPlay() {

            }

            @Override
            public void onVideoError(int i, int i1) {

            }

            @Override
            public void onVideoLoad() {

            }
        });
        ad.setCanInterruptVideoPlay(true);
        // The interaction listener is attached before render(), because render success is the
        // point at which the data is reported loaded.
        ad.setExpressInteractionListener(new DrawInteractionListener(this,nativeAdData, ad));
        //renderExpressAd
        ad.render();
    }
}
