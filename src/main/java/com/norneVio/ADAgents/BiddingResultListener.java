/*
 * Handles the outcome of a bid for one loaded native ad. A lost bid sends the SDK a loss notice
 * built from the ad's own ECPM and drops the ad from the agent's map under the request id. A won
 * bid hands the prepared ad data to the request as a successful load.
 */
package com.norneVio.ADAgents;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;

class BiddingResultListener implements ADParam.BiddingResult {
    BiddingResultListener(UnifiedAdListener unifiedListener, NativeAdData nativeAdData, NativeUnifiedADData adData) {
        this.unifiedListener = unifiedListener;
        this.nativeAdData = nativeAdData;
        this.adData = adData;
    }

    final UnifiedAdListener unifiedListener;
    final NativeAdData nativeAdData;
    final NativeUnifiedADData adData;

    @Override
    public void onFail() {
        LogUtil.d("ad-gdt", "msg bid onFail");
        adData.sendLossNotification(CommonUtils.getLossNotice(adData.getECPM()), 1, "2");
        unifiedListener.agent.nativeAds.remove(unifiedListener.param.getId());
    }

    @Override
    public void onWin() {
        LogUtil.d("ad-gdt", "msg bid onWin");
        // The win notification itself is not sent here; RegisterViewListener sends it when the
        // host registers a view.
        unifiedListener.param.setNativeDataLoadSuccess(nativeAdData);
    }
}
