/*
 * Loads and shows express banner ads from the ad SDK in one of two flows, chosen by
 * param.isBidding(). In the plain flow, loadBanner marks the param loaded at once, and showBanner
 * calls openBanner, which requests an ad, binds listeners and renders it. In the bidding flow,
 * loadBanner calls requestBiddingBanner, which caches the loaded ad in adCache under the param id
 * and reports its price. Later, showBanner sends a win notice and renders that cached ad, while a
 * lost bid or releaseBidding sends a loss notice and drops it. On render success the view is
 * attached and kept in viewCache, so closeBanner can remove it; primeRit and dropCount carry over
 * between bidding requests.
 */
package com.ad.headline;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norneVio.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CSJLib广告Banner适配器
 */
public class HeadlineBannerAdapter extends BaseExpressAd {

    /**
     * Code id of the first bidding request handled with drop_flag 1. It is set once and then
     * passed as the prime rit on every later request that gets one.
     */
    private String primeRit;
    /**
     * Number of flagged bidding requests sent without prime rit and load sequence since the last
     * one that carried them; reset to 0 each time they are set.
     */
    private int dropCount;
    /**
     * Attached banner views by ADParam id; filled on render success, read and cleared by
     * closeBanner.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Loaded bidding ads by ADParam id, held between load and show; entries are removed on a lost
     * bid, by releaseBidding and by closeBanner.
     */
    private SparseArray<TTNativeExpressAd> adCache = new SparseArray<>();

    /**
     * Turns pixels into dp, rounded. Example: 1080 px at density 3.0 gives 360.
     */
    public static int pxToDp(float px) {
        return ((int) ((px / SDKManager.getInstance().getCurrentActivity().getResources().getDisplayMetrics().density) + 0.5f));
    }

    /**
     * Routes the ad's click, show and render events to param and sends a dislike choice to
     * closeBanner. Both callers return early when the container or its activity is null, so
     * container is non-null here.
     */
    private void bindExpressListener(TTNativeExpressAd ad, ADParam param, ADContainer container) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      bindAdListener   onAdClicked ---  type = " + type);
                param.onClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      bindAdListener   onAdShow ---  type = " + type);
                param.onADShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      bindAdListener   onRenderFail ---  code = " + code + "  msg = " + msg);
                param.openFail(code + "", msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      bindAdListener   onRenderSuccess ---  width = " + width + "  height = " + height);
                
            	// A banner closed while it was rendering is neither attached nor reported as
            	// opened.
            	if (param.getStatus() == ADParam.ADItemStaus_Closed) return;

            	Activity currentActivity = SDKManager.getInstance().getCurrentActivity();
            	LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      getCurrentActivity = " + currentActivity.toString() + " -- name:" + currentActivity.getClass().getName());
            	// If the activity hosting banners changed after the request, the view is not
            	// attached to a stale screen and the open is reported as failed.
            	if (SDKManager.getInstance().isBannerActivityChanged()) {
            		param.openFail("", " current activity is changed");
            		LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      onRenderSuccess , current activity is changed ");
            		return;
            	}
                FrameLayout.LayoutParams adParamsBase = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                adParamsBase.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM; 
                view.setId(R.id.dn_id_banner);
                ViewGroup mParentalLayout = new FrameLayout(SDKManager.getInstance().getCurrentActivity());
                if (container != null) {
                    // Orientation 0, the same case that narrows the requested width to 13/32 of
                    // the screen, wraps the view in a FrameLayout pinned bottom-centre; other
                    // orientations hand the view to the container as is.
                    if (ConfigVigame.getInstance().getScreenOrientation() == 0) {
                        mParentalLayout.addView(view, adParamsBase);
                        container.addADView(mParentalLayout, "banner");
                    } else {
                        container.addADView(view, "banner");
                    }
                } else {
                	// Without a container, the view goes straight onto the current activity,
                	// bottom-centred.
                	SDKManager.getInstance().getCurrentActivity().addContentView(view, adParamsBase);
                }
                param.openSuccess();
                // Cached only after a successful attach, so closeBanner finds and removes exactly
                // the view shown for this param id.
                viewCache.put(param.getId(), view);
                
            }
        });
        ad.setDislikeCallback(container.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      setDislikeCallback   onCancel --- ");
            }

            @Override
            public void onSelected(int position, String value, boolean isCbxChecked) {
               
                // Picking a dislike reason closes the whole banner, which removes its view and
                // cache entries and marks the param closed.
                closeBanner(param);
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      setDislikeCallback   onSelected ---  value = " + value);
            }

            @Override
            public void onShow() {
                param.onADShow();
            }
        });
    }

    /**
     * Sends the bidding request. It uses the same width as openBanner, plus the PRELOAD load type
     * and, when strategy_extra asks for it, prime rit and load sequence. The ad is only cached and
     * priced here; the status becomes loaded only when the bid is won.
     */
    private void requestBiddingBanner(final ADParam param){
        Activity currentActivity = SDKManager.getInstance().getCurrentActivity();
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      openBanner --- " + param.getCode());
        final int orien = ConfigVigame.getInstance().getScreenOrientation();

        int bannerWidthPx;
        // 适配方案

        Point screenSize = new Point();
        currentActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress" + "  screenSize.x" + screenSize.x);
        if (orien == 0) {
            // Orientation 0: 13/32 of the screen width. Example: 1920 px gives 780 px, and pxToDp
            // then gives 260 dp at density 3.0.
            bannerWidthPx = screenSize.x * 13 / 32;
            LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      展示横屏banner");
        } else {
            // 竖屏
            LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      展示竖屏banner");
            // Other orientations use the full width. Example: 1080 px at density 3.0 gives 360 dp.
            bannerWidthPx = screenSize.x;
        }
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      bannerWidthPx = " + bannerWidthPx);
        // The width is requested in dp; the height is fixed at 55 dp.
        int bannerWidthDp = pxToDp(bannerWidthPx);
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      bannerWidthDp = " + bannerWidthDp);

        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(param.getCode()) 
                .setSupportDeepLink(true)
                .setAdCount(1) 
                .setExpressViewAcceptedSize(bannerWidthDp, 55.0F) 
                .setImageAcceptedSize(640, 100)
                .setAdLoadType(TTAdLoadType.PRELOAD);
        // strategy_extra is JSON text. drop_flag is required: without it, the JSONException skips
        // the whole block and leaves the slot as built above. drop_count is optional and stays 0
        // when missing.
        String strategyStr  = param.getValue("strategy_extra");
        
        if (!TextUtils.isEmpty(strategyStr)) {

            JSONObject jsonObject = null;
            try {
                int drop_flag = 0, drop_count = 0;
                jsonObject = new JSONObject(strategyStr);
                drop_flag = jsonObject.getInt("drop_flag");
                try {
                    drop_count = jsonObject.getInt("drop_count");
                } catch(JSONException je){je.printStackTrace();};

                // 丢量特性打开
                if (drop_flag == 1) {
                    // 首次保存rit
                    if (primeRit == null) primeRit = param.getCode();

                    // 竞价请求未达到 drop_count 次时只累加计数
                    if (drop_count != 0 && param.isBidding() && dropCount + 1 < drop_count) {
                        // Example with drop_count 3 on bidding requests: the first call takes
                        // dropCount 0 to 1, the second takes 1 to 2, and the third fails 2+1<3, so
                        // it sets prime rit and sequence and resets to 0. One request in three
                        // carries them; with drop_count 0 or a non-bidding param, every flagged
                        // request does.
                        dropCount++;
                    } else {
                        if (param.isBidding()) {
                            LogUtil.i(HeadlineAdapter.TAG, param.getSid() + "-bid---------------" + drop_count);
                        }
                        // setPrimeRit() 设置当前代码位id

                        // setAdloadSeq() 设置业务层会话唯一id，同一会话id要相同，不同会话需要确保不同；

                        builder.setPrimeRit(primeRit);
                    	// A missing or non-numeric sessionId is caught below like bad JSON and
                    	// leaves the load sequence unset.
                    	builder.setAdloadSeq(Integer.valueOf(param.getValue("sessionId")));
                        LogUtil.i(HeadlineAdapter.TAG, "rit = " + primeRit + "---sessionId = " + param.getValue("sessionId"));
                        // Reset only after both setters succeed; if sessionId does not parse, the
                        // exception skips this line and the count stays as it was.
                        dropCount = 0;
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }

        AdSlot adSlot = builder.build();

        
        // The loader is created from the application context, not the activity, because the ad is
        // only cached here and may be shown later.
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      loadBannerExpressAd --- onError" + "  code = " + errCode + "   message = " + errMsg);
                // A request failure is a load failure, not an open failure, since nothing has been
                // shown yet.
                param.setStatusLoadFail(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Called before the empty check, so an empty result still counts as data returned.
                param.onDataLoaded();
                if (ads == null || ads.size() == 0) {
                    param.setStatusLoadFail("", "Data list is null");
                    return;
                }

                // The slot asks for one ad, so only the first is used.
                final TTNativeExpressAd adItem = ads.get(0);

                // The bid outcome arrives later through param. A loss sends the SDK a loss notice
                // with the price from CommonUtils.getLossNotice and reason "102", and drops the
                // cached ad. A win marks the param loaded so showBanner can render it.
                param.setBiddingResult(new ADParam.BiddingResult(){

                    @Override
                    public void onFail() {
                        LogUtil.d(HeadlineAdapter.TAG, "plaque bid onFail");
                        // The bid price is read from the ad's media extra info under "price" as an
                        // Integer.
                        adItem.loss((double) CommonUtils.getLossNotice((Integer) adItem.getMediaExtraInfo().get("price")), "102",null);
                        adCache.remove(param.getId());
                    }

                    @Override
                    public void onWin() {
                        LogUtil.d(HeadlineAdapter.TAG, "plaque bid onWin");
                        param.setStatusLoadSuccess();
                    }
                });
                // The ad's price enters the bid first; the ad is then cached under the param id
                // for showBanner or releaseBidding.
                param.biddingLoaded((Integer)adItem.getMediaExtraInfo().get("price"));
                adCache.put(param.getId(),ads.get(0));
            }
        });

    }

    /**
     * Gives up a bid without showing it. A loss notice goes out only when the param is bidding and
     * an ad is cached, and the cache entry is removed in every case.
     */
    public void releaseBidding(ADParam param){
        if(param.isBidding()&&adCache.get(param.getId())!= null){
            adCache.get(param.getId()).loss((double) CommonUtils.getLossNotice((Integer)adCache.get(param.getId()).getMediaExtraInfo().get("price")),"102",null);
        }
        adCache.remove(param.getId());

    }

    /**
     * 打开banner
     */
    public void openBanner(final ADParam param, final ADContainer adContainer) {
        Activity currentActivity = SDKManager.getInstance().getCurrentActivity();
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      openBanner --- " + param.getCode());
        final int orien = ConfigVigame.getInstance().getScreenOrientation();

        int bannerWidthPx;
        // 适配方案

        Point screenSize = new Point();
        currentActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress" + "  screenSize.x" + screenSize.x);
        if (orien == 0) {
            bannerWidthPx = screenSize.x * 13 / 32;
            LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      展示横屏banner");
        } else {
            // 竖屏
            LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      展示竖屏banner");
            bannerWidthPx = screenSize.x;
        }
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      bannerWidthPx = " + bannerWidthPx);
        int bannerWidthDp = pxToDp(bannerWidthPx);
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      bannerWidthDp = " + bannerWidthDp);

        AdSlot adSlot = new AdSlot.Builder().setCodeId(param.getCode()) 
                .setSupportDeepLink(true)
                .setAdCount(1) 
                .setExpressViewAcceptedSize(bannerWidthDp, 55.0F) 
                .setImageAcceptedSize(640, 100)
                .build();

        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      loadBannerExpressAd --- onError" + "  code = " + errCode + "   message = " + errMsg);
                // Here the request is part of showing, so a failure is reported as an open
                // failure.
                param.openFail(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                param.onDataLoaded();
                // The container is checked only after loading, because the banner is attached to
                // it when rendering succeeds.
                if (adContainer == null || adContainer.getActivity() == null) {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      Banner open failed,adContainer is null");
                    param.openFail("", "adContainer is null");
                    return;
                }
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      loadBannerExpressAd --- oonNativeExpressAdLoad ");
                if (SDKManager.getInstance().isBannerActivityChanged()) {
                    param.openFail("", " current activity is changed");
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      onNativeExpressAdLoad , current activity is changed ");
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // The SDK's request_id, when present, is copied onto the param's extra info.
                if(ad!=null && ad.getMediaExtraInfo()!=null && !TextUtils.isEmpty( (String) ad.getMediaExtraInfo().get("request_id"))){
                    param.setExtraInfo("request_id",(String) ad.getMediaExtraInfo().get("request_id"));
                }
                // Listeners must be bound before render(), since onRenderSuccess is what attaches
                // the view; a param closed during loading is never rendered.
                if (param.getStatus() != ADParam.ADItemStaus_Closed) {
                    bindExpressListener(ad, param, adContainer);
                    ad.render();
                }
               
            }
        });
    }

    /**
     * Removes the attached view, clears both caches and marks the param closed. Unlike
     * releaseBidding, it sends no loss notice for a cached ad.
     */
    public void closeBanner(final ADParam param) {
        UIConmentUtil.removeView(viewCache.get(param.getId()));
        viewCache.remove(param.getId());
        adCache.remove(param.getId());
        param.setStatusClosed();
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      loadBannerExpressAd --- closeBanner ");
    }

    /**
     * Non-bidding params load and render now through openBanner. Bidding params render the ad
     * cached by requestBiddingBanner, after the same container and activity checks openBanner
     * makes.
     */
    public void showBanner(final ADParam param, final ADContainer adContainer) {
        if(!param.isBidding()){
            openBanner(param,adContainer);
        }else{
            if (adContainer == null || adContainer.getActivity() == null) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      Banner open failed,adContainer is null");
                param.openFail("", "adContainer is null");
                return;
            }
            LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      loadBannerExpressAd --- oonNativeExpressAdLoad ");
            if (SDKManager.getInstance().isBannerActivityChanged()) {
                param.openFail("", " current activity is changed");
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      onNativeExpressAdLoad , current activity is changed ");
                return;
            }
            // Null when no ad was cached for this id, for example after a lost bid or
            // releaseBidding.
            TTNativeExpressAd ad = adCache.get(param.getId());
            if(ad!=null&&param.isBidding()){
                // The win notice carries the price from CommonUtils.getSecondWinNotice, read from
                // the same "price" extra as the loss notice.
                ad.win((double) CommonUtils.getSecondWinNotice((Integer)ad.getMediaExtraInfo().get("price")));
            }
            if(ad!=null&&ad.getMediaExtraInfo()!=null&&!TextUtils.isEmpty( (String) ad.getMediaExtraInfo().get("request_id"))){
                param.setExtraInfo("request_id",(String) ad.getMediaExtraInfo().get("request_id"));
            }
            if (param.getStatus() != ADParam.ADItemStaus_Closed) {
                bindExpressListener(ad,param,adContainer);
                ad.render();
            }
           
        }
    }
    
    // 加载banner
    public void loadBanner(ADParam param) {
        // Bidding params send their request now; plain params are reported loaded without any
        // request, since openBanner fetches the ad at show time.
        if(param.isBidding()){
            requestBiddingBanner(param);
        }else{
            param.setStatusLoadSuccess();
        }
    }
}
