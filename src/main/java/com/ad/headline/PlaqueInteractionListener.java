/*
 * Forwards a rendered plaque ad's clicks and shows to the ADParam and decides what a render result
 * means. A render failure marks the load failed. A render success stores the view and its size on
 * the NativeAdData, installs the register and close listeners, and copies the request id. It then
 * either reports the data loaded directly, or, for bidding, registers a PlaqueBiddingResult and
 * submits the ad's price, so the data is published only on a win.
 */
package com.ad.headline;

import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norneVio.adapter.HeadlineAdapter;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

class PlaqueInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    /**
     * Gives access to the ADParam and, through plaqueAd, to the shared adCache used by the
     * register, close and bidding helpers.
     */
    final PlaqueLoadListener loadListener;
    final NativeAdData nativeAdData;
    final TTNativeExpressAd expressAd;

    PlaqueInteractionListener(PlaqueLoadListener loadListener, NativeAdData nativeAdData, TTNativeExpressAd expressAd) {
       this.loadListener = loadListener;
       this.nativeAdData = nativeAdData;
        this.expressAd = expressAd;
    }
    @Override
    public void onAdClicked(View view, int i) {
       loadListener.adParam.onClicked();
        LogUtil.i(HeadlineAdapter.TAG,"HeadlineMessageM     Express Plaque clicked");
    }

    @Override
    public void onAdShow(View view, int i) {
       loadListener.adParam.onADShow();
        LogUtil.i(HeadlineAdapter.TAG,"HeadlineMessageM     Express Plaque open success");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {

        // The render error code is passed on as a string, e.g. 107 becomes "107".
        loadListener.adParam.setStatusLoadFail(String.valueOf(code), msg);
        LogUtil.e(HeadlineAdapter.TAG,"HeadlineMessageM     Express Plaque render fail");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        LogUtil.i(HeadlineAdapter.TAG,"HeadlineMessageM     Express Plaque render success  width = "+width+"--height = "+height);

        // Sizes are written as float strings, e.g. a 320 by 480 render stores "320.0" and "480.0".
        HashMap<String, String> params = nativeAdData.getADParam().getParams();
        params.put("width",String.valueOf(width));
        params.put("height",String.valueOf(height));
        nativeAdData.setMediaView(view);

        // Both listeners are installed before success is reported, so the host can register or
        // close the view as soon as it receives the data.
        this.nativeAdData.setRegisterViewListener(new PlaqueRegisterListener(this));
        loadListener.adParam.setmNativeDataColseListener(new PlaqueCloseListener(this));

        if(expressAd!=null&&expressAd.getMediaExtraInfo()!=null&&!TextUtils.isEmpty((String)expressAd.getMediaExtraInfo().get("request_id"))){
            loadListener.adParam.setExtraInfo("request_id",(String)expressAd.getMediaExtraInfo().get("request_id"));
        }
        // A bidding load does not publish the data yet; the bidding outcome delivered to
        // PlaqueBiddingResult decides that.
        if(loadListener.adParam.isBidding()){
            if(expressAd==null){
                loadListener.adParam.setStatusLoadFail("","expressAd==null");
            }else{
                loadListener.adParam.setBiddingResult(new PlaqueBiddingResult(this));
                // The ad's "price" extra is cast to Integer and submitted as this load's bid.
                loadListener.adParam.biddingLoaded((Integer)expressAd.getMediaExtraInfo().get("price"));
            }
        }else{
            loadListener.adParam.setNativeDataLoadSuccess(nativeAdData);
        }
    }
}
