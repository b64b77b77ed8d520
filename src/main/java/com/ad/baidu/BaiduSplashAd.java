/*
 * Loads, bids on and shows Baidu splash ads, keeping each loaded SplashAd in a SparseArray keyed
 * by param id until it is shown or discarded. loadSplash records the param as loadParam, builds
 * the request and caches the ad. The one shared listener then reports load success, failure or a
 * bid price back on loadParam. showSplash takes the cached ad out, sends a win notice when
 * bidding, and shows the ad in the container's parent. It also makes that param currentParam for
 * click, present and close callbacks. Closing runs release, which destroys the shown ad and
 * removes the container.
 */
package com.ad.baidu;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.norneVio.adapter.BaiduAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSubContainter;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.HandlerUtil;

public class BaiduSplashAd extends BaiduAdBase{
    /**
     * Holds the ad taken out of the cache by showSplash; release destroys it and clears this
     * field.
     */
    private SplashAd splashAd;
    /**
     * Set by showSplash. Click, present and close callbacks report to this param.
     */
    private ADParam currentParam;
    /**
     * Set by each loadSplash call. Every load shares the one listener, so load callbacks report to
     * whichever param was loaded last.
     */
    private ADParam loadParam = null;
    /**
     * Holds the parent of the show container. release destroys and removes nothing while this is
     * null.
     */
    private ViewGroup splashContainer;
    /**
     * Filled by loadSplash. Entries leave on showSplash, on load failure, and through
     * handleBiddingFailure.
     */
    private SparseArray<SplashAd> splashAds = new SparseArray<>();
    /**
     * 启动广告加载和展示监听类
     */
    SplashInteractionListener splashListener = new SplashInteractionListener() {

        @Override
        public void onLpClosed() {
            Log.i(BaiduAdapter.TAG, "lp页面关闭");
            if(currentParam!=null){
                currentParam.openSuccess();
                currentParam.setStatusClosed();
            }
            // A landing-page close is handled like a dismiss: the open counts as successful, the
            // param is marked closed and the view is torn down.
            release();
        }

        /**
         * 广告点击
         */
        @Override
        public void onAdClick() {
            Log.i(BaiduAdapter.TAG, "onAdClick");
            if (currentParam != null) {
                currentParam.onClicked();
            }
        }

        /**
         * 广告关闭
         */
        @Override
        public void onAdDismissed() {
            Log.i(BaiduAdapter.TAG, "onAdDismissed");
            if (currentParam != null) {
                currentParam.openSuccess();
                currentParam.setStatusClosed();
            }
            release();
        }

        /**
         * 广告展示成功
         */
        @Override
        public void onAdPresent() {
            Log.i(BaiduAdapter.TAG, "onAdPresent");
            // Relies on showSplash having set currentParam before the ad presents.
            currentParam.onShow();
        }

        /**
         * 广告加载失败
         */
        @Override
        public void onAdFailed(String reason) {
            Log.i(BaiduAdapter.TAG, "baidu加载失败:" + reason);
            if(loadParam!=null){
                // Drops the failed ad so that a later showSplash for this id finds nothing and
                // reports openFail.
                splashAds.remove(loadParam.getId());
                loadParam.setStatusLoadFail("-20","平台错误","arg0",reason);
            }
        }

        @Override
        public void onAdCacheSuccess() {
            Log.i(BaiduAdapter.TAG, "BaiduSplash onAdCacheSuccess");
        }

        @Override
        public void onAdCacheFailed() {
            Log.i(BaiduAdapter.TAG, "BaiduSplash onAdCacheFailed");
        }

        @Override
        public void onADLoaded() {
            if(loadParam!=null){
                Log.i(BaiduAdapter.TAG, "BaiduSplash onADLoaded");
                loadParam.onDataLoaded();
                if(loadParam.isBidding()) {
                    // Looked up before the bidding result is attached so a win or loss refers to
                    // this param and the ad cached for its id at load time, even if a newer load
                    // has replaced loadParam by then.
                    final SplashAd ad = splashAds.get(loadParam.getId());
                    final ADParam param = loadParam;
                    loadParam.setBiddingResult(new ADParam.BiddingResult() {
                        @Override
                        public void onWin() {
                            param.setStatusLoadSuccess();
                        }
                        @Override
                        public void onFail() {
                            handleBiddingFailure(splashAds, param);
                        }
                    });
                    // The ECPM level string becomes the bid price; for example, "350" is passed to
                    // biddingLoaded as 350. A missing ad or empty level fails the load instead of
                    // bidding.
                    if (ad != null && !TextUtils.isEmpty(ad.getECPMLevel())) {
                        int price = Integer.parseInt(ad.getECPMLevel());
                        loadParam.biddingLoaded(price);
                    } else {
                        loadParam.setStatusLoadFail("","ECPM\u7232\u7a7a");
                    }
                } else {
                    // Non-bidding loads succeed as soon as the ad reports loaded.
                    loadParam.setStatusLoadSuccess();
                }
            }
        }
    };

    public void release(){
        // Teardown runs later through HandlerUtil.post rather than inline in the SDK callback.
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is destroyed or removed unless showSplash has set a container.
                if(splashContainer!=null) {
                    if (splashAd != null) {
                        splashAd.destroy();
                        splashAd = null;
                    }
                    UIConmentUtil.removeViewGroup(splashContainer);
                }
            }
        });
    }

    public void openSplash(ADParam param){
        // Shows nothing. It only sends a loss notice for a cached bidding ad and drops the cache
        // entry for this id.
        handleBiddingFailure(splashAds,param);
    }

    public void showSplash(final ADParam param, ADContainer adContainer){
        currentParam = param;
        if(adContainer!=null) {
            // The ad is shown in the sub-container's parent, so this cast expects an
            // ADSubContainter.
            splashContainer = ((ADSubContainter)adContainer).getParent();
        }
        if(adContainer!=null&&adContainer.getActivity()!=null){
            // The ad is removed from the cache before showing, so a second showSplash for the same
            // id finds null and reports openFail.
            splashAd = splashAds.get(param.getId());
            splashAds.remove(param.getId());
            if(splashAd!=null){
                if(param.isBidding()&&!TextUtils.isEmpty(splashAd.getECPMLevel())) {
                    // Only bidding params with a non-empty level send a win notice. Its price
                    // comes from CommonUtils.getSecondWinNotice applied to this ad's ECPM level.
                    splashAd.biddingSuccess("" + CommonUtils.getSecondWinNotice(Integer.valueOf(splashAd.getECPMLevel())));
                }
                Log.i(BaiduAdapter.TAG,"Splash open");
                splashAd.show(splashContainer);
            } else {
                Log.i(BaiduAdapter.TAG,"Splash open failed,Splash is null");
                param.openFail("","Splash is null");
            }
        } else {
            Log.i(BaiduAdapter.TAG,"Splash open failed,adContainer is null");
            param.openFail("","adContainer is null");
        }
    }

    public void loadSplash(ADParam param){
        loadParam = param;
        RequestParameters.Builder builder = new RequestParameters.Builder();
        // Uses a fixed 720x1280 request size and SDK extras; the timeout extra is passed as a
        // string.
        final RequestParameters requestParameters = builder.setHeight(1280).setWidth(720)
                .addExtra("timeout", "5200").addExtra("fetchAd", "false")
                .addExtra("displayDownloadInfo", "true").addExtra("use_dialog_frame", "false").build();
        Log.i(BaiduAdapter.TAG,param.getCode() + "SDKManager.getInstance().getCurrentActivity()" +  (SDKManager.getInstance().getCurrentActivity()==null));
        SplashAd splashAd = new SplashAd(SDKManager.getInstance().getCurrentActivity(),
                param.getCode(), requestParameters, splashListener);
        // Cached before load() so that onADLoaded can find the ad by loadParam's id. A second load
        // for the same id replaces the earlier ad.
        splashAds.put(param.getId(),splashAd);
        splashAd.load();
    }

}
