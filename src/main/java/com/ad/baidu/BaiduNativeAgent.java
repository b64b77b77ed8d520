/*
 * Starts Baidu express native ad loads and keeps the first response of each load in responses,
 * keyed by ADParam id. NativeLoadListener fills that array, and the interaction, dislike and
 * bidding listeners reach tag and responses through their back-references. releaseAd drops an
 * entry.
 */
package com.ad.baidu;

import android.util.SparseArray;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.norneVio.adapter.BaiduAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;

public class BaiduNativeAgent {

    String tag = BaiduAdapter.TAG;

    /**
     * Written by NativeLoadListener.onNativeLoad and cleared by releaseAd or by a lost bid in
     * BiddingResultListener.
     */
    SparseArray<ExpressResponse> responses = new SparseArray<>();

    /**
     * A bidding entry still held (not already dropped by a lost bid) is first told its bid failed
     * with "203", then the id's entry is dropped.
     */
    public void releaseAd(ADParam adParam) {
        ExpressResponse response = responses.get(adParam.getId());
        if (adParam.isBidding() && response != null) {
            response.biddingFail("203");
        }
        responses.remove(adParam.getId());
    }

    public void loadAd(ADParam adParam) {
        // A fresh manager is made for each request with the application context and the param's
        // code; all outcomes arrive through the listener.
        BaiduNativeManager manager = new BaiduNativeManager(SDKManager.getInstance().getApplication(), adParam.getCode());

        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(3)
                .build();

        BaiduNativeManager.ExpressAdListener mExpressAdListener = new NativeLoadListener(this, adParam);

        manager.loadExpressAd(requestParameters, mExpressAdListener);
    }

}
