package com.ad.headline;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norneVio.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;

/**
 * Bidding outcome for a rendered plaque: a win publishes the data (the SDK hears of the win when
 * the host registers its view, in PlaqueRegisterListener), and a fail sends a loss and evicts the
 * ad.
 */
class PlaqueBiddingResult implements ADParam.BiddingResult {

    final PlaqueInteractionListener interactionListener;

    PlaqueBiddingResult(PlaqueInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void onWin() {
        LogUtil.d(HeadlineAdapter.TAG,"Headlinemodel bid onWin");
        this.interactionListener.loadListener.adParam.setNativeDataLoadSuccess(this.interactionListener.nativeAdData);
    }

    @Override
    public void onFail() {
        LogUtil.d(HeadlineAdapter.TAG,"Headlinemodel bid onFail");
        // The loss is sent only if the ad is still cached, because close or release may already
        // have removed it.
        if(this.interactionListener.loadListener.plaqueAd.adCache.get(this.interactionListener.loadListener.adParam.getId())!=null){
            this.interactionListener.loadListener.plaqueAd.adCache.get(this.interactionListener.loadListener.adParam.getId()).loss((double) CommonUtils.getLossNotice((Integer)this.interactionListener.loadListener.plaqueAd.adCache.get(this.interactionListener.loadListener.adParam.getId()).getMediaExtraInfo().get("price")),"102",null);
        }
        this.interactionListener.loadListener.plaqueAd.adCache.remove(this.interactionListener.loadListener.adParam.getId());
    }
}
