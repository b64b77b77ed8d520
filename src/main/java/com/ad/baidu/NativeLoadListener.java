/*
 * Receives the outcome of one native load for a single ADParam. Failures and no-fill become load
 * failures. A successful load keeps the first ExpressResponse in the agent and starts rendering
 * it. The load result is reported later, by NativeInteractionListener, once rendering finishes.
 */
package com.ad.baidu;

import android.util.Log;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;

import java.util.List;

class NativeLoadListener implements BaiduNativeManager.ExpressAdListener {
    final ADParam param;
    final BaiduNativeAgent agent;

    NativeLoadListener(BaiduNativeAgent agent, ADParam param) {
        this.agent = agent;
        this.param = param;
    }

    @Override
    public void onLpClosed() {
        Log.i(agent.tag, "onLpClosed.");
    }

    @Override
    public void onNativeFail(int code, String reason) {
        Log.w(agent.tag, "onLoadFail reason:" + reason + "errorCode:" + code);
        param.setStatusLoadFail(code + "", reason);
    }

    @Override
    public void onNativeLoad(List<ExpressResponse> list) {
        Log.i(agent.tag, "onNativeLoad:" + (list != null ? list.size() : null));
        // Only the first response is used; a null or empty list reports nothing to the param.
        if (list != null && list.size() > 0) {
            ExpressResponse response = list.get(0);
            // Stored before rendering so releaseAd and a lost bid can find it by the param's id.
            agent.responses.put(param.getId(), response);
            param.onDataLoaded();
            // The data wraps the param so the interaction listener can later write the rendered
            // size into its params.
            NativeAdData nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
            nativeAdData.setRenderType("model");
            response.setInteractionListener(new NativeInteractionListener(this, nativeAdData, response));
            response.render();
        }
    }

    @Override
    public void onNoAd(int code, String reason) {
        Log.i(agent.tag, "onNoAd reason:" + reason);
        param.setStatusLoadFail(code + "", reason);
    }

    @Override
    public void onVideoDownloadFailed() {
    }

    @Override
    public void onVideoDownloadSuccess() {
    }
}
