/*
 * Loads, caches and shows splash ads from the TTAdSdk open ad library. loadSplashAd2 builds an
 * AdSlot from screen sizes and the drop strategy, then keeps each rendered ad in splashAds under
 * its ADParam id and reports load success or, when bidding, the price. showSplashAd takes the
 * cached ad, sends a win notice when bidding, and passes it to attachSplash. attachSplash inflates
 * a root layout into the ADContainer, and renderSplash puts the SDK view there and listens for
 * show, click and close. removeSplashView detaches the root recorded in rootViews and reports
 * openSuccess only if the ad was shown. The fields param, splashRoot, shown and closed describe
 * the one splash currently attached, so attaching a new splash replaces the old one.
 */
package com.ad.headline;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.norneVio.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadlineSplashAd2 extends BaseExpressAd {
    /**
     * ADParam of the attached splash. The show, click and close callbacks and the 6 s check read
     * this field when they fire, so after a new attach they report to the new param.
     */
    private ADParam param = null;
    /**
     * Root inflated by attachSplash for the current splash. A later attach first removes this one
     * from its parent.
     */
    private RelativeLayout splashRoot = null;
    //开屏是否打开
    public boolean splashOpen = false;

    /**
     * Holder inside splashRoot that receives the SDK splash view. renderSplash relies on
     * attachSplash having set it.
     */
    private FrameLayout splashContainer;

    /**
     * Roots by ADParam id, so removeSplashView removes the view of the given param even after
     * splashRoot points to a newer splash.
     */
    private SparseArray<ViewGroup> rootViews = new SparseArray<>();

    /**
     * Slot name passed to splashTrack for show and click events that arrive while param is null.
     */
    private String slotId = "";

    /**
     * Counts bidding loads passed over by the drop strategy in loadSplashAd2. It goes back to 0
     * when a load carries primeRit.
     */
    private int dropIndex;

    /**
     * Ad code of the first load that has drop_flag 1. It is kept for the life of the object and
     * sent as the prime rit on later qualifying loads.
     */
    private String primeRit;

    /**
     * Set by onSplashAdShow and cleared at the end of removeSplashView. It decides whether removal
     * reports openSuccess.
     */
    private boolean shown = false;
    /**
     * False while an attached splash has not been removed; the delayed check in onSplashAdShow
     * removes a splash that was shown but is still not closed 6 s later.
     */
    private boolean closed = true;

    /**
     * Rendered ads waiting to be shown, keyed by ADParam id. Showing, releasing or losing a bid
     * removes the entry.
     */
    private SparseArray<CSJSplashAd> splashAds=new SparseArray<>();

    /**
     * Each constructor call overwrites this field, so getInstance returns the most recently
     * created object and creates one only when none exists yet.
     */
    private static HeadlineSplashAd2 instance=null;
    public HeadlineSplashAd2(){
        instance=this;
    }
    public static HeadlineSplashAd2 getInstance(){
        if(instance==null){
            new HeadlineSplashAd2();
        }
        return instance;
    }

    /**
     * Needs splashContainer from attachSplash. Replaces whatever view it holds with the ad's view,
     * then routes show and click to param or, with no param, only to splashTrack.
     */
    private void renderSplash(CSJSplashAd ad) {
        if (ad == null || splashRoot == null) {
            LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash addSplashAD:" + (ad == null) + (splashRoot == null));
            return;
        }
        View view = ad.getSplashView();
        splashContainer.removeAllViews();
        //把SplashView 添加到ViewGroup中
        splashContainer.addView(view);
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash onAdShow");
                shown = true;
                if(param!=null) {
                    param.onADShow();
                    // Removes the splash anyway if it is still shown and not closed 6000 ms after
                    // showing. It uses the param held when the task runs, not the one held when it
                    // was posted.
                    HandlerUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shown && !closed) {
                                LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash 闪屏未正常关闭");
                                removeSplashView(param);
                            }
                        }
                    }, 6000);
                }else {
                    // With no param there is no 6 s check, and the show is only tracked.
                    ADParam.splashTrack("headline", ADParam.EVENTStatus.SHOW,slotId);
                }
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash onAdSkip");
                // With no param, the close callback leaves the view attached.
                if(param!=null) {
                    removeSplashView(param);
                }
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash onAdClicked");
                if(param!=null) {
                    param.onClicked();
                }else {
                    ADParam.splashTrack("headline", ADParam.EVENTStatus.CLICKED,slotId);
                }
            }

        });
    }

    /**
     * Called from showSplashAd with a cached ad. An earlier root is detached and its param marked
     * closed before param is replaced, so this object keeps at most one root attached. It then
     * resets shown and closed for the new splash, adds the inflated layout to the container under
     * the name splash, and records the root by id before rendering.
     */
    void attachSplash(ADContainer container, CSJSplashAd ad, ADParam adParam) {
        if (splashRoot != null) {
            ViewGroup parent = (ViewGroup) splashRoot.getParent();
            if (parent != null) {
                parent.removeView(splashRoot);
            }
            splashRoot = null;
            if (param != null) {
                param.setStatusClosed();
            }
        }

        splashOpen = true;

        LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash openSplash - ad&param");
        param = adParam;
        shown = false;
        closed = false;

        splashRoot = (RelativeLayout) View.inflate(SDKManager.getInstance().getApplication(), R.layout.activity_splash_headline, null);

        container.addADView(splashRoot, "splash");
        splashContainer = splashRoot.findViewById(R.id.splash_container);
        splashRoot.setVisibility(View.VISIBLE);
        splashContainer.setVisibility(View.VISIBLE);

        // Stored before renderSplash sets the listener, so a close from the SDK can find this root
        // by the param id.
        rootViews.put(param.getId(), splashRoot);
        renderSplash(ad);
    }

    /**
     * For a bidding param, sends a loss notice priced from the ad's price entry with the reason
     * code 102, then drops the entry. Non-bidding entries are removed with no notice.
     */
    public void releaseSplashAd(ADParam adParam){
        if (adParam.isBidding()){
            if (splashAds.get(adParam.getId())!=null) {
                splashAds.get(adParam.getId()).loss((double) CommonUtils.getLossNotice((Integer) splashAds.get(adParam.getId()).getMediaExtraInfo().get("price")), "102", null);
            }
        }
        splashAds.remove(adParam.getId());
    }
    /**
     * If there is no container, activity or cached ad, the open fails at once. Otherwise a bidding
     * ad gets its win notice before display, and the cache entry is removed after attaching so the
     * same ad is not shown twice.
     */
    public void showSplashAd(ADParam adParam,ADContainer container){
        if (container == null || container.getActivity() == null) {
            LogUtil.i(HeadlineAdapter.TAG,"HeadlineSplash   Splash open failed,adContainer is null");
            adParam.openFail("", "adContainer is null");
        } else {
            // The win notice uses getSecondWinNotice of the ad's own price. It is sent only when a
            // container and activity exist.
            CSJSplashAd ad=splashAds.get(adParam.getId());
            if(adParam.isBidding()){
                if (ad!=null){
                    ad.win((double) CommonUtils.getSecondWinNotice((Integer)ad.getMediaExtraInfo().get("price")));

                }
            }
            if (ad != null) {
                HeadlineSplashAd2.getInstance().attachSplash(container, ad, adParam);
                // Removed after attaching, so the same cached ad cannot be attached a second time.
                splashAds.remove(adParam.getId());
            } else {
                adParam.openFail("", "ad is null");
            }
        }
    }
    /**
     * The returned size is not kept here. loadSplashAd2 calls this before reading the sizes from
     * ExpressSizes.
     */
    public void refreshDisplaySize() {
        DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
    }
    /**
     * The status is set closed at once. The posted removal sets it closed again when it runs.
     */
    public void closeSplash(ADParam adParam) {
        HeadlineSplashAd2.getInstance().removeSplashView(adParam);
        adParam.setStatusClosed();
    }
    /**
     * Success is reported from onSplashRenderSuccess, not onSplashLoadSuccess, so only rendered
     * ads reach splashAds. The load times out after 5000 ms.
     */
    public void loadSplashAd2(final ADParam adParam) {
        refreshDisplaySize();
        final float expressViewWidth= ExpressSizes.getDpWidth(SDKManager.getInstance().getApplication());
        final int  imageWidth=ExpressSizes.getPixelWidth(SDKManager.getInstance().getApplication());
        final int  imageHeight= ExpressSizes.getPixelHeight(SDKManager.getInstance().getApplication());
        //设置广告参数
        final float expressViewHeight=ExpressSizes.getDpHeight(SDKManager.getInstance().getApplication(),imageHeight)+300;
        AdSlot.Builder adSlotBuilder=new AdSlot.Builder()
                .setCodeId(adParam.getCode())

                .setExpressViewAcceptedSize(expressViewWidth+300,expressViewHeight)
                .setImageAcceptedSize(imageWidth+300, imageHeight+300)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setSupportDeepLink(true);
        String strategyExtra =adParam.getValue("strategy_extra");

        // Worked example with drop_flag 1, drop_count 3 and a bidding param: the first load moves
        // dropIndex 0→1 without a prime rit, the second 1→2, and on the third 2+1>=3, so primeRit
        // and the sessionId sequence are set and dropIndex goes back to 0. A drop_count of 0 (also
        // used when the key is absent) or a non-bidding param puts the prime rit on every load. A
        // missing drop_flag throws and skips the strategy.
        if(!TextUtils.isEmpty(strategyExtra)) {
            try {
                JSONObject strategyJson = new JSONObject(strategyExtra);
                int dropFlag = strategyJson.getInt("drop_flag");
                int dropCount;
                try{
                    dropCount = strategyJson.getInt("drop_count");
                }catch (JSONException e) {
                    dropCount=0;
                    e.printStackTrace();
                }
                if(dropFlag==1){

                    if(primeRit==null){
                        primeRit = adParam.getCode();
                    }
                    if(dropCount==0||!adParam.isBidding()||dropIndex+1 >= dropCount){

                        if(adParam.isBidding()){
                            LogUtil.i(HeadlineAdapter.TAG, adParam.getSid() + "-bid---------------" + dropCount);
                        }
                        adSlotBuilder.setPrimeRit(primeRit);
                        // An absent or non-numeric sessionId is caught below like bad JSON and
                        // leaves the load sequence unset.
                        adSlotBuilder.setAdloadSeq(Integer.valueOf(adParam.getValue("sessionId")));

                        LogUtil.i(HeadlineAdapter.TAG, "rit = " + primeRit+"---sessionId = " + adParam.getValue("sessionId"));
                        dropIndex = 0;

                    }else{
                        dropIndex ++;
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }

        }


        AdSlot adSlot = adSlotBuilder.build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
        int timeout=5000;
        //加载开屏广告，超时时间5000毫秒
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener(){
            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash      errorCode"+csjAdError.getCode()+",errorMessage="+csjAdError.getMsg());
                adParam.setStatusLoadFail(String.valueOf(csjAdError.getCode()), csjAdError.getMsg());
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                adParam.setStatusLoadFail("", "time out");
            }
            @Override
            public void onSplashLoadSuccess() {

            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                LogUtil.d(HeadlineAdapter.TAG, "HeadlineSplash      开屏广告请求成功"+adParam.getId());
                if (ad == null) {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash      ttSplashAd is null");
                    adParam.setStatusLoadFail("ttSplashAd is null", "ttSplashAd is null");
                    return;
                }
                // Cached before any status is reported, so a show or release triggered by that
                // status finds the ad.
                splashAds.put(adParam.getId(),ad);
                if (ad != null && ad.getMediaExtraInfo() != null && !TextUtils.isEmpty((String) ad.getMediaExtraInfo().get("request_id"))){
                    adParam.setExtraInfo("request_id",(String) ad.getMediaExtraInfo().get("request_id"));
                }

                adParam.onDataLoaded();
                // A bidding load becomes successful only in onWin. A lost bid sends the loss
                // notice and drops the cache entry. The price goes to biddingLoaded only when the
                // ad has one.
                if (adParam.isBidding()) {
                    if (ad == null) {
                        adParam.setStatusLoadFail("", "ttSplashAd==null");
                        return;
                    }
                    adParam.setBiddingResult(new ADParam.BiddingResult() {
                        @Override
                        public void onFail() {
                            if (splashAds.get(adParam.getId())!=null) {
                                splashAds.get(adParam.getId()).loss((double) CommonUtils.getLossNotice((Integer) splashAds.get(adParam.getId()).getMediaExtraInfo().get("price")), "102", null);
                            }
                            splashAds.remove(adParam.getId());
                        }
                        @Override
                        public void onWin() {
                            adParam.setStatusLoadSuccess();
                            LogUtil.d(HeadlineAdapter.TAG, "HeadlineSplash      开屏广告bid加载成功"+adParam.getId());
                        }
                    });
                    if(ad.getMediaExtraInfo().get("price")!=null){
                        adParam.biddingLoaded((Integer) ad.getMediaExtraInfo().get("price"));
                    }

                } else {
                    adParam.setStatusLoadSuccess();
                    LogUtil.d(HeadlineAdapter.TAG, "HeadlineSplash      开屏广告加载成功"+adParam.getId());
                }

            }
        }, timeout);
    }
    /**
     * Runs the work as a task posted through HandlerUtil. Removes the root stored for this param's
     * id, which need not be splashRoot, then clears splashOpen and sets closed. It reports
     * openSuccess only if the current splash was shown, then marks the param closed. shown is
     * reset last, so a second removal reports no success.
     */
    public void removeSplashView(final ADParam adParam) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup mRootView = rootViews.get(adParam.getId());
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash mRootView为空" + (mRootView == null));
                if (mRootView != null) {
                    ViewGroup parent = (ViewGroup) mRootView.getParent();
                    if (parent != null) {
                        parent.removeView(mRootView);
                    }
                    rootViews.remove(adParam.getId());
                }

                splashOpen = false;
                closed = true;
                if(adParam!=null) {
                    if(shown) {
                        adParam.openSuccess();
                    }

                    adParam.setStatusClosed();
                }
                shown = false;
            }
        });
    }
}
