/*
 * Shows splash ads in two ways that share one set of view, timer and state fields. openSplash
 * fetches and shows at once into the "splash" layout from SDKManager. That flow reports events to
 * adParam, or to splashTrack under posId when adParam is null. loadSplash only fetches, caches the
 * SplashAD by request id and reports load and bid results. openCachedSplash later takes the cached
 * ad, sends its win notice and shows it through showAwakenSplash, which arms a six-second
 * dismissTask. Close paths run through removeSplashView, which resets opening and presented.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.gdt.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

public class GdtSplashAgent extends BiddingNotifier{
    /**
     * This is the request currently shown. Only showAwakenSplash assigns it, and both listeners
     * and dismissTask read it. openSplash never sets it, so during an immediate splash it holds
     * the last cached request or null.
     */
    private ADParam adParam = null;

    private static GdtSplashAgent instance;

    /**
     * Each new agent overwrites the static instance, so getInstance returns the most recently
     * created agent, not necessarily this one.
     */
    public GdtSplashAgent() {
        instance = this;
    }

    public static GdtSplashAgent getInstance() {
        if (instance == null) {
            instance = new GdtSplashAgent();
        }
        return instance;
    }

    private RelativeLayout splashView;
    private ViewGroup splashContainer;
    private TextView skipView;
    private String posId = "";
    /**
     * True from the start of an open until removeSplashView. dismissTask acts only while it is
     * set, and onSplashClosed sends CLOSE only when it and presented are both true.
     */
    public boolean opening = false;

    /**
     * Only the immediate flow's onADPresent sets this; removeSplashView clears it.
     */
    private boolean presented = false;
    /**
     * Entries are added by loadSplash and removed by openCachedSplash or sendLoss. Putting the
     * same id twice replaces the earlier ad.
     */
    private final SparseArray<SplashAD> adCache = new SparseArray();
    /**
     * Set by a cached ad's onADPresent and consumed on dismiss or timeout, so openSuccess is
     * reported once, when the cached splash closes.
     */
    private boolean openSuccessPending = false;

    /**
     * Immediate flow: the ad fetches and shows itself into viewGroup. When adParam is null, events
     * go to splashTrack keyed by posId instead.
     */
    private void fetchAndShowSplash(Activity activity, ViewGroup viewGroup, String code) {
        SplashAD splashAd = new SplashAD(activity, code, new SplashADListener() {
            @Override
            public void onADDismissed() {
                LogUtil.i("ad-gdt", "GDTSplash   onADDismissed");
                onSplashClosed();
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                LogUtil.i("ad-gdt", "GDTSplash   onADLoaded  l = " + expireTimestamp);
                if (adParam != null) {
                    adParam.onDataLoaded();
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADDATA, posId);
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADSUCC, posId);
                }
            }

            @Override
            public void onNoAD(AdError error) {
                LogUtil.i("ad-gdt", "GDTSplash   LoadSplashADFail, eCode="
                        + error.getErrorCode()
                        + ", errorMsg=" + error.getErrorMsg());
                // The splash view is removed before the load failure is reported.
                onSplashClosed();

                if (adParam != null) {
                    adParam.setStatusLoadFail(String.valueOf(error.getErrorCode()), error.getErrorMsg());
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADFAIL, posId);
                }
            }

            @Override
            public void onADPresent() {
                LogUtil.i("ad-gdt", "GDTSplash   SplashADPresent");
                if (adParam != null) {
                    adParam.openSuccess();
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.SHOW, posId);
                }
                // presented is set after SHOW is reported, so onSplashClosed can later send the
                // matching CLOSE.
                presented = true;
            }

            @Override
            public void onADClicked() {
                LogUtil.i("ad-gdt", "GDTSplash   SplashADClicked");
                if (adParam != null) {
                    adParam.onClicked();
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.CLICKED, posId);
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                LogUtil.i("ad-gdt", "GDTSplash   SplashADTick " + millisUntilFinished + "ms");
                String str = "%d " + "点击跳过";
                skipView.setText(String.format(str, Math.round(millisUntilFinished / 1000f)));
                // Seconds are rounded from milliseconds, so 2600 ms shows "3" and returns here. At
                // 400 ms the text shows "0", and 400 % 1000 = 400 is below 500, so the splash
                // closes. At 600 ms the rounding gives "1", so it keeps running.
                if (!skipView.getText().toString().contains(String.valueOf(0))) {
                    return;
                }
                // 倒计时显示 0 且剩余不足半秒时关闭开屏
                if (millisUntilFinished % 1000 < 500) {
                    LogUtil.d("ad-gdt", "GDTSplash   End of countdown!");
                    onSplashClosed();
                }
            }

            @Override
            public void onADExposure() {
                LogUtil.i("ad-gdt", "GDTSplash   SplashADExposure");
            }
        }, 0);
        // fetchAndShowIn loads the ad and displays it in viewGroup in one step.
        splashAd.fetchAndShowIn(viewGroup);
    }

    /**
     * Sends the loss notice for a cached splash and drops it from the cache.
     */
    public void reportLoss(ADParam adParam){
        sendLoss(adCache, adParam);
    }
    /***
     * 打开预加载的开屏
     * @param adParam
     * @param adContainer
     */
    public void openCachedSplash(final ADParam adParam, ADContainer adContainer) {
        // adParam must be non-null. A missing container or activity fails the open at once, before
        // the cache is touched.
        if (adContainer == null || adContainer.getActivity() == null) {
            LogUtil.i("ad-gdt", "GDTAgent Splash open failed,adContainer is null");
            adParam.openFail("","adContainer is null");
            return;
        }
        SplashAD splashAd = adCache.get(adParam.getId());
        if (splashAd != null) {
            // The ad is shown first. The win notice is then sent while the ad is still cached,
            // because sendWin looks it up by id. The entry is removed last, since sendWin leaves
            // it.
            showAwakenSplash(adContainer, splashAd, adParam);
            sendWin(adCache,adParam);
            adCache.remove(adParam.getId());
        } else {
            adParam.openFail("","Splash is null");
        }
    }
    /***
     * 开屏展示和预加载分开，分隔开屏同时展示动作
     * @param splashAD
     */
    void showAwakenSplash(ADContainer adContainer, SplashAD splashAD, ADParam param) {
        // This is set before any view work, so dismissTask and onSplashClosed treat this splash as
        // open.
        opening = true;
        LogUtil.i("ad-gdt", "GDTSplash   Open awaken splash");
        // A previous splash still on screen is detached, its timeout cancelled, and its request is
        // marked closed before adParam is replaced.
        if (splashView != null){
            ViewGroup parent = (ViewGroup) splashView.getParent();
            if (parent != null){
                parent.removeView(splashView);
            }
            handler.removeCallbacks(dismissTask);
            if (adParam != null)
                adParam.setStatusClosed();
        }
        adParam = param;
        // The view is inflated with no parent and handed to the container under the "splash" key.
        splashView = (RelativeLayout)adContainer.getActivity().getLayoutInflater().inflate(R.layout.gdt_activity_splash, null);
        adContainer.addADView(splashView,"splash");
        splashContainer = splashView.findViewById(R.id.splash_container);

        skipView = splashView.findViewById(R.id.skip_view);
        skipView.setVisibility(View.INVISIBLE);
        splashContainer.setVisibility(View.VISIBLE);

        // showAd waits for the container's first layout, when its height is known. The listener
        // then removes itself, so the ad is shown and the six-second timeout armed only once.
        splashContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtil.i("ad-gdt", "AdContainer height = " + splashContainer.getHeight());
                splashAD.showAd(splashContainer);
                handler.postDelayed(dismissTask, 6000);
                splashContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
    /***
     *打开开屏
     * @param code
     * @param appid
     * @param placeName
     */
    public void openSplash(String code, String appid, String placeName) {
        LogUtil.i("ad-gdt", "GDTSplash   Open first splash");
        // Init runs before the argument check, with whatever appid was passed.
        GdtInitializer.init(appid);
        opening = true;
        // A missing appid or code fails and closes any current adParam, then removes the view;
        // nothing is fetched.
        if (appid == null || appid.length() == 0 || code == null || code.length() == 0) {
            if (adParam != null){
                adParam.openFail("","appId or code is null");
                adParam.setStatusClosed();
            }
            onSplashClosed();
        } else {
            // The ad code is the key of every splashTrack call.
            posId = code;
            splashView = (RelativeLayout) SDKManager.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.gdt_activity_splash, null);
            // The layout from getLayout("splash") is used directly, so it must exist when this
            // runs.
            ViewGroup viewGroup = SDKManager.getInstance().getLayout("splash");
            viewGroup.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            splashContainer = splashView.findViewById(R.id.splash_container);

            //主程序提供的引导屏
            View view = ConfigVigame.getInstance().createSplashView(SDKManager.getInstance().getCurrentActivity(), false);
            if (view != null) {
                splashContainer.addView(view);
            }

            skipView = splashView.findViewById(R.id.skip_view);
            skipView.setVisibility(View.INVISIBLE);
            fetchAndShowSplash(SDKManager.getInstance().getCurrentActivity(), splashContainer, code);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the agent, and
     * dismissTask runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Timeout close for cached splashes. removeSplashView and a later cached splash cancel it, so
     * it never fires after a normal close or on another splash.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // If opening is false, the splash was already closed, so the timeout does nothing.
            if (opening){
                if (openSuccessPending) {
                    adParam.openSuccess();
                    openSuccessPending = false;
                }
                onSplashClosed();
            }
        }
    };

    /**
     * This is the shared close path for both flows. It marks the stored adParam closed and sends
     * CLOSE only for an immediate splash that presented while open. It then removes the view.
     * adParam is not cleared, so a later close marks the same request closed again.
     */
    void onSplashClosed() {
        if (adParam != null){
            adParam.setStatusClosed();
        }
        if (presented && opening) {
            ADParam.splashTrack("gdt", ADParam.EVENTStatus.CLOSE, posId);
        }
        removeSplashView();
    }
    /**
     * Closes the given request rather than the stored one, and removes the view of the agent that
     * getInstance returns. No CLOSE track is sent.
     */
    public void closeSplashAd(final ADParam adParam){
        adParam.setStatusClosed();
        GdtSplashAgent.getInstance().removeSplashView();
    }
    /**
     * Resets view, timer, opening and presented state. The cache and adParam are left as they are.
     */
    public void removeSplashView(){
        UIConmentUtil.removeView(splashView);
        splashView = null;
        handler.removeCallbacks(dismissTask);
        opening = false;
        presented = false;
    }

    public void loadSplash(final ADParam adParam){
        // The fetch-only ad is built with the application context and this request's code. Load
        // and click events go to the adParam argument, while dismissal reports to the field set
        // when the ad was shown.
        SplashAD splashAd = new SplashAD(SDKManager.getInstance().getApplication(), adParam.getCode(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                LogUtil.i("ad-gdt", "GDTAgent Splash onADDismissed");
                // The deferred openSuccess goes to the shown request before onSplashClosed marks
                // that request closed.
                if (openSuccessPending) {
                    GdtSplashAgent.this.adParam.openSuccess();
                    openSuccessPending = false;
                }
                GdtSplashAgent.getInstance().onSplashClosed();
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                LogUtil.i("ad-gdt", "GDTAgent Splash  onADLoaded  l = " + expireTimestamp);
                // The cached SplashAD is read back by id for its apk info URL and extra info; the
                // steps below allow a null entry.
                SplashAD splashAD = adCache.get(adParam.getId());
                String url = splashAD != null ? splashAD.getApkInfoUrl() : null;
                LogUtil.d("ad-gdt", "GDT url" +url);
                // reportEvent runs on its own thread and does nothing for a null or empty URL.
                AdReportUtil.reportEvent(adParam, url);
                if (splashAD != null && splashAD.getExtraInfo() != null
                        && !TextUtils.isEmpty((String)splashAD.getExtraInfo().get("request_id"))) {
                    adParam.setExtraInfo("request_id", (String)splashAD.getExtraInfo().get("request_id"));
                }
                adParam.onDataLoaded();
                // When bidding, a cached ad whose eCPM is not -1 enters the bid at that price. The
                // result later either sends the loss, which drops the cache entry, or marks load
                // success. For example, eCPM 300 gives biddingLoaded(300), while -1 gives a load
                // failure. Non-bidding loads succeed at once.
                if (adParam.isBidding()) {
                    if (splashAD != null) {
                        adParam.setBiddingResult(new ADParam.BiddingResult() {
                            @Override
                            public void onFail() {
                                LogUtil.d("ad-gdt", "splash bid onFail");
                                sendLoss(adCache, adParam);
                            }

                            @Override
                            public void onWin() {
                                LogUtil.d("ad-gdt", "splash bid onWin");
                                adParam.setStatusLoadSuccess();
                            }
                        });
                        if (splashAD.getECPM() != -1) {
                            adParam.biddingLoaded(splashAD.getECPM());
                        }else {
                            adParam.setStatusLoadFail("", "请检查一下bid源是否配错");
                        }
                    } else {
                        adParam.setStatusLoadFail("", "splashAD==null");
                    }
                } else {
                    adParam.setStatusLoadSuccess();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                LogUtil.i("ad-gdt", "GDTAgent LoadSplashADFail, eCode="
                        + error.getErrorCode()
                        + ", errorMsg=" + error.getErrorMsg());
                // For these four codes, the request is treated as an open failure and any showing
                // splash is closed. Every other code is reported as a plain load failure.
                if (error.getErrorCode() == 5012
                        || error.getErrorCode() == 4004
                        || error.getErrorCode() == 4005
                        || error.getErrorCode() == 4015) {
                    GdtSplashAgent.getInstance().onSplashClosed();
                    adParam.openFail(String.valueOf(error.getErrorCode()), error.getErrorMsg());
                } else {
                    adParam.setStatusLoadFail(String.valueOf(error.getErrorCode()), error.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                LogUtil.i("ad-gdt", "GDTAgent SplashADPresent");
                // Presenting only records that openSuccess is owed; it is sent on dismiss or on
                // timeout.
                openSuccessPending = true;
            }

            @Override
            public void onADExposure() {
                LogUtil.i("ad-gdt", "GDTAgent SplashADExposure");
                // For cached splashes, exposure is the event that reports the show.
                adParam.onADShow();
            }

            @Override
            public void onADClicked() {
                LogUtil.i("ad-gdt", "GDTAgent SplashADClicked");
                adParam.onClicked();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                LogUtil.i("ad-gdt", "GDTAgent SplashADTick " + millisUntilFinished + "ms");
            }
        });
        // fetchAdOnly loads without showing the ad. The ad stays under its request id until it is
        // opened or loses.
        splashAd.fetchAdOnly();
        adCache.put(adParam.getId(), splashAd);
    }
}
