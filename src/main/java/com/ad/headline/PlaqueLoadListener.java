/*
 * Receives a plaque load result. Errors, empty lists and a null first ad mark the ADParam failed.
 * Otherwise the first ad is cached in HeadlinePlaqueAd.adCache under the ADParam id and wrapped in
 * a NativeAdData of render type "model". It is then rendered with a PlaqueInteractionListener
 * attached, which reports the final success or failure.
 */
package com.ad.headline;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norneVio.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

class PlaqueLoadListener implements TTAdNative.NativeExpressAdListener {
    final HeadlinePlaqueAd plaqueAd;
    final ADParam adParam;

    PlaqueLoadListener(HeadlinePlaqueAd plaqueAd, ADParam adParam) {
        super();
        this.plaqueAd = plaqueAd;
        this.adParam = adParam;
    }
    @Override
    public void onError(int code, String msg) {
       // Logs the failure before passing the code, as a string, and the message to the ADParam.
       LogUtil.e(HeadlineAdapter.TAG,"HeadlineMessageM     Plaque load failed.errorCode="+code+",Msg="+msg);
        adParam.setStatusLoadFail(String.valueOf(code), msg);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> adList) {

        //模版的原生广告也可以没有广告
        if (adList == null || adList.size()<=0 || adList != null && adList.get(0) == null ) {
            adParam.setStatusLoadFail("", "Data list is null");
            return;
        }
        final TTNativeExpressAd ad = adList.get(0);
        adParam.onDataLoaded();
        // Caching happens before render so the bidding, register and close helpers can look the ad
        // up by ADParam id. A later load with the same id replaces the entry.
        plaqueAd.adCache.put(adParam.getId(), ad);
        final NativeAdData nativeAdData =  new NativeAdData(SDKManager.getInstance().getApplication(), adParam);
        nativeAdData.setRenderType("model");
        if(ad!=null&&ad.getMediaExtraInfo()!=null&&!TextUtils.isEmpty((String)ad.getMediaExtraInfo().get("request_id"))){
            adParam.setExtraInfo("request_id",(String)ad.getMediaExtraInfo().get("request_id"));
        }
        LogUtil.i(HeadlineAdapter.TAG,"HeadlineMessageM     Express Plaque load success");

        // The listener is attached before render(), since its render callbacks report the load
        // result.
        ad.setExpressInteractionListener(new PlaqueInteractionListener(this,nativeAdData, ad));
        ad.render();
    }
}
