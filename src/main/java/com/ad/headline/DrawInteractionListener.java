/*
 * Bridges express draw-feed ad callbacks to the ADParam held by HeadlineDrawLoadListener. Clicks
 * and shows are forwarded as they arrive. A successful render is what publishes the ad as loaded.
 * On render success the rendered view and its measured width and height are stored on the
 * NativeAdData, and the request id from the ad's media extra info is copied onto the ADParam when
 * present. Only then is the data handed over through setNativeDataLoadSuccess.
 */
package com.ad.headline;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norneVio.adapter.HeadlineAdapter;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;

import java.util.HashMap;
import java.util.List;

class DrawInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    /**
     * The owning load listener; only its adParam is used here, as the target of every status and
     * event call.
     */
    final HeadlineDrawLoadListener loadListener;
    final NativeAdData nativeAdData;
    final TTNativeExpressAd expressAd;

    DrawInteractionListener(HeadlineDrawLoadListener loadListener, NativeAdData nativeAdData, TTNativeExpressAd expressAd) {
        this.loadListener = loadListener;
        this.nativeAdData = nativeAdData;
        this.expressAd = expressAd;
    }

    @Override
    public void onAdClicked(View view, int i) {

       this.loadListener.adParam.onClicked();
    }

    @Override
    public void onAdShow(View view, int i) {

       this.loadListener.adParam.onADShow();
    }

    @Override
    public void onRenderFail(View view, String msg, int i) {

    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.d(HeadlineAdapter.TAG,"Draw渲染成功!"+"width = "+width+"--height ="+height);
        // Writes the rendered size into the ADParam's params map as strings, so later readers of
        // "width" and "height" see the actual render size, e.g. 360.0 becomes "360.0".
        HashMap<String, String> params =  this.nativeAdData.getADParam().getParams();
        params.put("width",String.valueOf(width));
        params.put("height",String.valueOf(height));
        this.nativeAdData.setMediaView(view);
        nativeAdData.setRegisterListener(new NativeData.RegisterListener() {
            @Override
            public void registerAd(ViewGroup viewGroup, List<View> views, FrameLayout.LayoutParams layoutParams) {

            }
        });
        // Each null check guards one level of the lookup; a missing or empty request id leaves the
        // ADParam's extra info unchanged.
        if(expressAd!=null&&expressAd.getMediaExtraInfo()!=null&&!TextUtils.isEmpty((String)expressAd.getMediaExtraInfo().get("request_id"))){
            this.loadListener.adParam.setExtraInfo("request_id",(String)expressAd.getMediaExtraInfo().get("request_id"));
        }
        // Runs last so the data already carries its media view and size when the ADParam reports
        // success.
        this.loadListener.adParam.setNativeDataLoadSuccess(this.nativeAdData);
    }
}
