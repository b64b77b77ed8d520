/*
 * Requests one express draw-feed ad sized to the current screen and hands the result to a new
 * HeadlineDrawLoadListener. That listener reports load, render and interaction events back to the
 * given ADParam. close only marks that ADParam closed.
 */
package com.ad.headline;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.norneVio.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

public class HeadlineDrawAd {

    public void close(ADParam adParam){
        adParam.setStatusClosed();
    }
    //创建一个需要请求的代码位
    public void loadAd(final ADParam adParam) {

       // Width is measured from the application, while height is measured from the current
       // activity held by SDKManager.
       float expressViewWidth = ExpressSizes.getDpWidth(SDKManager.getInstance().getApplication());
       float expressViewHeight = ExpressSizes.getExpressHeight(SDKManager.getInstance().getCurrentActivity());

        LogUtil.i(HeadlineAdapter.TAG,"expressViewWidth = "+expressViewWidth
                +"---expressViewHeight = "+expressViewHeight);
        // Asks for a single preloaded ad, with the accepted view size set to the width and height
        // computed above.
        AdSlot adSlot =  new AdSlot.Builder()
                .setCodeId(adParam.getCode())
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
       // The listener keeps the ADParam, so every later callback for this request reports to it.
       TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication())
                .loadExpressDrawFeedAd(adSlot,new HeadlineDrawLoadListener(this,adParam));
    }
}
