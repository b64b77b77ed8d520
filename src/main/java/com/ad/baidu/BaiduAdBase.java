/*
 * Holds the shared bidding-loss step for Baidu ad wrappers. Given a cache keyed by param id, it
 * sends a loss notice to a cached bidding ad and drops that entry from the cache. BaiduSplashAd
 * calls it from its bidding-failure callback and from openSplash.
 */
package com.ad.baidu;

import android.util.SparseArray;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.norneVio.adapter.BaiduAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

public class BaiduAdBase {

    /**
     * 竞价失败处理
     *
     * @param targetAd 对应的广告缓存
     * @param param    广告参数
     */
    public void handleBiddingFailure(SparseArray targetAd, ADParam param) {
        // A null param does nothing. Otherwise the entry for param.getId() is removed at the end
        // whether or not a loss notice was sent.
        if (param != null) {
            Object ad = targetAd.get(param.getId());
            LogUtil.i(BaiduAdapter.TAG, param.getSid() + "-Fail getSimpleName" + (ad == null ? null : ad.getClass().getSimpleName()));
            // Only bidding params whose ad is still cached get a loss notice. Non-bidding params,
            // and ids with nothing cached, go straight to removal.
            if (param.isBidding()&&ad != null) {
                //这里做竞价失败的处理
                switch (ad.getClass().getSimpleName()) {
                    case "NativeResponse":
                        ((NativeResponse) ad).biddingFail("203");
                        break;
                    case "RewardVideoAd":
                        ((RewardVideoAd) ad).biddingFail("203");
                        break;
                    case "SplashAd":
                        ((SplashAd) ad).biddingFail("203");
                        break;
                    case "FullScreenVideoAd":
                        ((FullScreenVideoAd) ad).biddingFail("203");
                        break;
                    case "ExpressInterstitialAd":
                        ((ExpressInterstitialAd) ad).biddingFail("203");
                        break;
                    default:
                        LogUtil.e(BaiduAdapter.TAG, "los没有该类型，请检查代码" + ad.getClass().getSimpleName());
                }
            }
            //从缓存移除
            targetAd.remove(param.getId());
        }
    }
}
