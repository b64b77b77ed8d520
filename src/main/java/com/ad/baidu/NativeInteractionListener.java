/*
 * Receives render and interaction events for one rendered Baidu express native ad. A successful
 * render turns it into NativeAdData handed to the ADParam, either directly or after a bid. The
 * dislike and bidding listeners reach the agent, param, data and response through this object's
 * fields.
 */
package com.ad.baidu;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;

import java.util.HashMap;
import java.util.List;

class NativeInteractionListener implements ExpressResponse.ExpressInteractionListener {
    final NativeLoadListener listener;
    final NativeAdData data;
    final ExpressResponse response;

    NativeInteractionListener(NativeLoadListener listener, NativeAdData data, ExpressResponse response) {
        this.listener = listener;
        this.data = data;
        this.response = response;
    }


    @Override
    public void onAdClick() {
        listener.param.onClicked();
        Log.i(listener.agent.tag, "onAdClick");
    }

    @Override
    public void onAdExposed() {
        Log.i(listener.agent.tag, "onADExposed");
    }

    @Override
    public void onAdRenderFail(View view, String msg, int code) {
        Log.i(listener.agent.tag, "onAdRenderFail: " + msg + code);
        // The integer code is passed as text, so code 5 becomes "5".
        listener.param.setStatusLoadFail(code + "", msg);
    }

    @Override
    public void onAdRenderSuccess(View view, float width, float height) {
        Log.i(listener.agent.tag, "onAdRenderSuccess: " + width + ", " + height);
        // The rendered size goes into the param's params map as text; for example, 640.0 by 360.0
        // becomes "640.0" and "360.0".
        HashMap<String, String> params = data.getADParam().getParams();
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));

        // The SDK-rendered view itself is used as the media view.
        data.setMediaView(view);
        // The register hook is empty, so any views passed in by callers get no extra binding here.
        data.setRegisterViewListener(new NativeData.RegisterViewListener() {
            @Override
            public void registerAd(ViewBinder viewBinder, List<View> viewList, FrameLayout.LayoutParams imageParam) {

            }
        });

        // The dislike listener is attached only after a successful render.
        response.setAdDislikeListener(new DislikeListener(this));

        if (listener.param.isBidding()) {
            // The result listener is set before the price is reported; the eCPM string is parsed
            // with Integer.valueOf, so "150" is offered as 150.
            listener.param.setBiddingResult(new BiddingResultListener(this));
            listener.param.biddingLoaded(Integer.valueOf(response.getECPMLevel()));
        } else {
            listener.param.setNativeDataLoadSuccess(data);
        }
    }

    @Override
    public void onAdUnionClick() {
        Log.i(listener.agent.tag, "onAdUnionClick");
    }
}
