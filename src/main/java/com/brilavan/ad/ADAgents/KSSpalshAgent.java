/*
 * Loads splash ads through KsAdSDK and shows them either inside a caller's ADContainer or in a
 * full-screen layout this class inflates itself. In the managed path, loadSplash stores each
 * loaded ad in splashArray under the param id, and openSplash(ADParam, ADContainer) later takes it
 * out and passes it to addView. The standalone openSplash(code, appid, key) initializes the SDK,
 * loads an ad and shows it at once, reporting events through ADParam.splashTrack. addView routes
 * the ad's lifecycle callbacks to the param, or to splashTrack when the param is null; a show
 * error, end or skip tears the view down through removeSplash. Several fields are static, so views
 * and the last param are shared through the singleton from getInstance.
 */
package com.brilavan.ad.ADAgents;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.kuaishou.R;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.brilavan.ad.adapter.KuaiShouAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

public class KSSpalshAgent {
    private static KSSpalshAgent ksSpalshAgent= null;
    private FrameLayout mSplashContainer;
    private SparseArray<KsSplashScreenAd> splashArray = new SparseArray<>();
    private static ADParam mADParam;
    private FrameLayout mRootView;
    public static String adCode;//广告代码位
    private static View splashView=null;
    private static AdExposureFailedReason adExposureFailedReason;
    /**
     * Lazily creates the singleton and the shared exposure-failure reason. That reason object is
     * created only here, so bid-loss reporting in loadSplash and clearTimeOutAd needs getInstance
     * to have run at least once.
     */
    public static KSSpalshAgent getInstance() {
        if (ksSpalshAgent == null) {
            ksSpalshAgent = new KSSpalshAgent();
        }

        if(adExposureFailedReason == null) {
            adExposureFailedReason = new AdExposureFailedReason();
        }
        return ksSpalshAgent;
    }

    public void loadSplash(final ADParam adParam) {
        // The code is trimmed and parsed as a long position id; a non-numeric code throws
        // NumberFormatException before any request is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(adParam.getCode().trim())).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Splash load failed;errorCode=" + code + ",errorMsg=" + msg);
                adParam.setStatusLoadFail(code + "", msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Splash onRequestResult  " + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(final KsSplashScreenAd ksSplashScreenAd) {
                // onDataLoaded is signalled for every load callback, including one that delivers a
                // null ad.
                AdTemplate.tjEvent(adParam.getCode());
                adParam.onDataLoaded();
                if (ksSplashScreenAd != null) {
                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Splash load success" + ksSplashScreenAd.getECPM());
                    // The ad is stored before the bidding outcome is known, so openSplash or
                    // clearTimeOutAd can still find it by param id.
                    splashArray.put(adParam.getId(), ksSplashScreenAd);
                    if (adParam.isBidding()) {
                        // For bidding, success is deferred. onWin marks the load successful.
                        // onFail reports the loss to the SDK with reason code 2 and a price
                        // CommonUtils derives from the ad's eCPM, then drops the stored ad.
                        adParam.setBiddingResult(new ADParam.BiddingResult() {
                            @Override
                            public void onWin() {
                                LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Splash load bid onWin");
                                adParam.setStatusLoadSuccess();
                            }

                            @Override
                            public void onFail() {
                                LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Splash load bid onFail");
                                adExposureFailedReason.winEcpm = CommonUtils.getLossNotice(ksSplashScreenAd.getECPM());
                                ksSplashScreenAd.reportAdExposureFailed(2, adExposureFailedReason);
                                splashArray.remove(adParam.getId());
                            }
                        });
                        // The result listener is installed before the eCPM is handed to
                        // biddingLoaded, so a result delivered from inside that call already has
                        // its handler.
                        adParam.biddingLoaded(ksSplashScreenAd.getECPM());
                    } else {
                        adParam.setStatusLoadSuccess();
                    }

                } else {
                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Splash loaded,but is null");
                    adParam.setStatusLoadFail("", "ksSplashScreenAd is null");
                }
            }
        });
    }

    public void openSplash(final ADParam adParam, final ADContainer container) {
        // The ad is removed as soon as it is fetched, so each loaded ad can be opened at most
        // once; a second open with the same id ends in openFail.
        final KsSplashScreenAd ksSplashScreenAd = splashArray.get(adParam.getId());
        splashArray.remove(adParam.getId());
        if (ksSplashScreenAd != null) {
            if (adParam.isBidding()) {
                // A bidding ad is given its bid price, derived by CommonUtils from its own eCPM,
                // before it is shown.
                ksSplashScreenAd.setBidEcpm(CommonUtils.getSecondWinNotice(ksSplashScreenAd.getECPM()));
            }
            getInstance().addView(adParam,container,ksSplashScreenAd);
        } else {
            adParam.openFail("", "ksSplashScreenAd is null");
        }

    }

    /**
     * Both code and appid must be non-null for anything to load; key is only logged. adCode is
     * kept in a static field because every splashTrack call in the callbacks reports it.
     */
    public void openSplash(String code,final String appid,final String key) {
        Log.i(KuaiShouAdapter.TAG,"KSSpalsh   openSplash - id = "+code+" appId = "+appid+"  appKey = "+key);
        if(code !=null&&appid !=null){
            Log.i(KuaiShouAdapter.TAG,"KSSpalsh   Start load Splash");
            adCode = code;
            KSInit.initKsSDK(SDKManager.getInstance().getApplication(),appid);
            KsScene  scene = new KsScene.Builder(Long.parseLong(code)).build();
            KsLoadManager mKsLoadManager = KsAdSDK.getLoadManager();
            mKsLoadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    Log.i(KuaiShouAdapter.TAG,"KSSpalsh   Splash load failed;errorCode="+code+",errorMsg="+msg);
                    ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.LOADFAIL, adCode);
                }

                @Override
                public void onRequestResult(int adNumber) {
                    Log.i(KuaiShouAdapter.TAG,"KSSpalsh   Splash onRequestResult "+adNumber);
                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                    if(ksSplashScreenAd != null){
                        // A null param sends events to splashTrack instead of a param, and a null
                        // container makes addView use the self-inflated layout.
                        addView(null,null,ksSplashScreenAd);
                        ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.LOADSUCC, adCode);
                    }else{
                        Log.i(KuaiShouAdapter.TAG,"KSSpalsh   Splash loaded,but is not ready");
                        ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.LOADFAIL, adCode);
                    }
                }
            });
        }else {
            Log.i(KuaiShouAdapter.TAG,"KSSpalsh   appId or code is null");
        }

    }


    /**
     * Each call overwrites the static mADParam and splashView, so removeSplash only ever removes
     * the most recently built view.
     */
    public void addView(final ADParam adParam, ADContainer container, KsSplashScreenAd splashScreenAd) {
        mADParam = adParam;
        splashView = splashScreenAd.getView(SDKManager.getInstance().getApplication(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                Log.i(KuaiShouAdapter.TAG,"KSSplash  onAdClicked");
                if(adParam !=null){
                    adParam.onClicked();
                }else {
                    ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.CLICKED, adCode);
                }
            }

            @Override
            public void onAdShowError(int code, String extra) {
                Log.i(KuaiShouAdapter.TAG,"KSSplash  \u5f00\u5c4f\u2f34onAdShowError "+code+ " extra " + extra);
                if(adParam !=null){
                    adParam.openFail(code+"",extra);
                }
                // A show error tears the splash down like a normal end, whether or not a param is
                // present.
                gotoMainActivity();
            }

            @Override
            public void onAdShowEnd() {
                Log.i(KuaiShouAdapter.TAG,"KSSplash  onAdShowEnd");
                if(adParam !=null){
                    adParam.openSuccess();
                    adParam.setStatusClosed();
                }else {
                    ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.CLOSE, adCode);
                }
                gotoMainActivity();
            }

            @Override
            public void onAdShowStart() {
                Log.i(KuaiShouAdapter.TAG,"KSSplash  onAdShowStart");
                if(adParam !=null){
                    adParam.onADShow();
                }else {
                    ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.SHOW, adCode);
                }
            }

            @Override
            public void onSkippedAd() {
                Log.i(KuaiShouAdapter.TAG,"KSSplash onSkippedAd");
                // A skip is reported like a normal end (openSuccess, then closed; a close track
                // in the standalone path).
                if(adParam !=null){
                    adParam.openSuccess();
                    adParam.setStatusClosed();
                }else {
                    ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.CLOSE, adCode);
                }
                gotoMainActivity();
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }

        });
        // With a container, the view is handed over under the "splash" key and mRootView stays
        // null. Otherwise a layout is inflated from the current activity and added, filling its
        // parent, to SDKManager's "splash" layout.
        if(container != null){
            container.addADView(splashView,"splash");
        }else {
            mRootView = (FrameLayout)View.inflate(SDKManager.getInstance().getCurrentActivity(), R.layout.kuaishou_splash_container, null);
            SDKManager.getInstance().getLayout("splash").addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mSplashContainer = mRootView.findViewById(R.id.splash_fragment_container);
            if (mSplashContainer != null) {
                mSplashContainer.addView(splashView);
            }
            mSplashContainer.setVisibility(View.VISIBLE);
            // Registering a listener, even an empty one, makes the container clickable, so touches
            // on it are consumed there instead of reaching views underneath.
            mSplashContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            mRootView.setVisibility(View.VISIBLE);
        }

    }

    private void gotoMainActivity(){
        removeSplash();
    }

    /**
     * Detaches the self-inflated root from its parent if it is still attached and clears the
     * reference, so a repeated call skips that step. splashView is handed to
     * UIConmentUtil.removeView in both display paths.
     */
    public void removeSplash() {
        if (mRootView != null) {
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            if(null != viewGroup) {
                viewGroup.removeView(mRootView);
            }
            mRootView = null;
        }
        UIConmentUtil.removeView(splashView);
    }

    /**
     * Drops the stored ad of a timed-out param. A bidding ad still stored is first reported to the
     * SDK as lost with reason code 2.
     */
    public void clearTimeOutAd(ADParam adParam){
        // A non-bidding ad is simply dropped, and an id with no stored ad makes the removal a
        // no-op.
        KsSplashScreenAd ksSplashScreenAd = splashArray.get(adParam.getId());
        if(adParam.isBidding() && ksSplashScreenAd != null){
            adExposureFailedReason.winEcpm = CommonUtils.getLossNotice(ksSplashScreenAd.getECPM());
            ksSplashScreenAd.reportAdExposureFailed(2, adExposureFailedReason);
        }
        splashArray.remove(adParam.getId());
    }
}
