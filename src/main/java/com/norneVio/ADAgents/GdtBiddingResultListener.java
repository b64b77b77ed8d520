package com.norneVio.ADAgents;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;

/**
 * Receives the outcome of a bid placed in onRenderSuccess.
 */
class GdtBiddingResultListener implements ADParam.BiddingResult {
    final GdtNativeExpressListener listener;
    final NativeExpressADView view;

    GdtBiddingResultListener(GdtNativeExpressListener listener, NativeExpressADView nativeExpressADView) {
        this.listener = listener;
        this.view = nativeExpressADView;
    }

    @Override
    public void onFail() {
        LogUtil.d("ad-gdt", "yuan bid onFail");
        // The loser sends a loss notice and drops its view from the loader's map, so a later
        // releaseAd sends no second notice.
        view.sendLossNotification(CommonUtils.getLossNotice(view.getECPM()), 1, "2");
        listener.loader.nativeViews.remove(listener.param.getId());
    }

    @Override
    public void onWin() {
        LogUtil.d("ad-gdt", "yuan bid onWin");
        // For bidding loads, the data reaches the param only here.
        listener.param.setNativeDataLoadSuccess(listener.adData);
    }
}
