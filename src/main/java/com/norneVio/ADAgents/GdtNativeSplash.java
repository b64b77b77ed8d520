/*
 * Shows a full-screen splash built from a self-rendered unified native ad, laid over the current
 * activity. loadSplash inflates the overlay and starts the countdown at once, requests one ad,
 * picks its image URL and loads the bitmap. renderSplash then places the bitmap in the portrait or
 * landscape image view and binds the ad for clicks and exposure. Every failure path, the countdown
 * finishing and a tap on the countdown all go through finishSplash, which reports to adParam when
 * it is set and then removes the overlay through dismiss. When adParam is null, events are tracked
 * with ADParam.splashTrack under posId instead.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ad.gdt.R;
import com.norneVio.GDTnativeAD.GDTCountDownView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeSplash {
    private static GdtNativeSplash instance;

    private String posId;
    /**
     * This is set when the SDK reports exposure. A tap on the countdown passes it to finishSplash,
     * so tapping before exposure counts as a failed open and tapping after it as a success.
     */
    private boolean exposed = false;
    /**
     * Captured when the overlay is inflated and used later to choose which image view receives the
     * bitmap.
     */
    private boolean screenPortrait;
    private ADParam adParam = null;
    private LinearLayout splashContainer;
    /**
     * True from loadSplash until dismiss, and readable by callers through this public field.
     */
    public boolean splashShowing = false;
    private ImageView verticalImage;
    private ImageView landscapeImage;
    private GDTCountDownView countDownView;
    private RelativeLayout splashBackground;

    /**
     * Each constructed object replaces the static instance, so getInstance returns the most
     * recently constructed one.
     */
    public GdtNativeSplash() {
        instance = this;
    }


    private void bindCountDownClick() {
        countDownView.setOnClickListener((View v) -> {
            finishSplash(exposed);
        });
    }

    private void inflateSplashView(Activity activity) {
        screenPortrait = UIConmentUtil.isScreenPortrait(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // The layout is inflated without a parent and then added over the activity's content at
        // full width and height, so it covers the screen. The same layout holds both image views.
        splashContainer = (LinearLayout) inflater.inflate(R.layout.gdt_native_rendere_splash_vertical, null);
        activity.addContentView(splashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        splashBackground = splashContainer.findViewById(R.id.tt_native_splash_bg);
        countDownView = splashContainer.findViewById(R.id.countDownView);
        landscapeImage = splashContainer.findViewById(R.id.img_landscape_big);
        verticalImage = splashContainer.findViewById(R.id.img_vertical_big);
        countDownView.setCountDownTimerListener(new GDTCountDownView.CountDownTimerListener() {

            @Override
            public void onCountDownStart() {
                LogUtil.d("ad-gdt", "GDTNativeRendererSplash  Start time Count");
            }

            @Override
            public void onCountDownFinish() {
                LogUtil.d("ad-gdt", "GDTNativeRendererSplash  Countdown time finish");
                // A countdown that runs out always counts as a successful open, whether or not the
                // ad was exposed.
                finishSplash(true);
            }
        });

        bindCountDownClick();
    }

    private void renderSplash(NativeUnifiedADData data, Bitmap bitmap) {
        // splashContainer is null once dismiss has run, so a bitmap that arrives after the splash
        // has finished renders nothing.
        if (splashContainer == null) {
            return;
        }
        countDownView.startCountDown();
        countDownView.bringToFront();
        LogUtil.i("ad-gdt", "GDTNativeRendererSplash  screenPortrait:" + screenPortrait);
        ImageView imageView = screenPortrait ? verticalImage : landscapeImage;
        imageView.setImageBitmap(bitmap);
        // INVISIBLE hides the background placeholder but keeps its layout space.
        splashBackground.setVisibility(View.INVISIBLE);

        // Both image views are registered as click targets, not just the one showing the bitmap,
        // along with the native container and rl_splash_container.
        List<View> clickableViews = new ArrayList<>();
        NativeAdContainer nativeAdContainer = splashContainer.findViewById(R.id.native_container);
        clickableViews.add(nativeAdContainer);
        clickableViews.add(verticalImage);
        clickableViews.add(landscapeImage);
        clickableViews.add(splashContainer.findViewById(R.id.rl_splash_container));

        if (adParam != null) {
            adParam.onSelfShow();
        }
        data.bindAdToView(SDKManager.getInstance().getCurrentActivity(), nativeAdContainer, null, clickableViews);

        data.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                exposed = true;
                if (adParam != null) {
                    adParam.onADShow();
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.SHOW, posId);
                }
            }

            @Override
            public void onADClicked() {
                if (adParam != null) {
                    adParam.onClicked();
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.CLICKED, posId);
                }
            }

            @Override
            public void onADError(AdError adError) {
                // Ad errors only reach adParam. With no adParam they are neither tracked nor do
                // they close the splash.
                if (adParam != null) {
                    adParam.openFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                }
            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }

    /**
     * When enterNext is true, openSuccess is reported and exposed is reset for the next splash.
     * When it is false, openFail is reported with an empty code and message. In both cases the
     * param is closed before the overlay is removed, and with no adParam only the overlay is
     * removed.
     */
    private void finishSplash(boolean enterNext) {
        if (adParam != null) {
            if (enterNext) {
                adParam.openSuccess();
                exposed = false;
            } else {
                adParam.openFail("", "");
            }
            adParam.setStatusClosed();
        }
        dismiss();
    }

    public static GdtNativeSplash getInstance() {
        if (instance == null) {
            new GdtNativeSplash();
        }
        return instance;
    }

    public void loadSplash(final String adPosId, final String appId, final String yuanSplash) {
        splashShowing = true;
        LogUtil.i("ad-gdt", "GDTNativeRendererSplash  Open first splash");
        // The SDK is initialized with appId before the overlay is inflated and the ad is
        // requested.
        GdtInitializer.init(appId);
        // The overlay is inflated before the request, so the splash covers the screen while
        // loading. The countdown started right after the request finishes the splash even if the
        // ad never arrives.
        inflateSplashView(SDKManager.getInstance().getCurrentActivity());
        this.posId = adPosId;

        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(SDKManager.getInstance().getApplication(), adPosId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                LogUtil.d("ad-gdt", "GDTNativeRendererSplash  Renderer splash load success");
                // An empty list or a null first item finishes the splash as a failed open.
                if (list == null || list.size() <= 0 || list.get(0) == null) {
                    // 广告返回为空
                    finishSplash(false);
                    return;
                }

                ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADDATA, adPosId);
                NativeUnifiedADData data = list.get(0);
                String imgUrl = null;
                // getImgUrl is preferred, then the first non-null entry of getImgList. With
                // neither, the splash fails.
                if (data.getImgUrl() != null) {
                    imgUrl = data.getImgUrl();
                } else if (data.getImgList().size() > 0 && data.getImgList().get(0) != null) {
                    imgUrl = data.getImgList().get(0);
                } else {
                    LogUtil.i("ad-gdt", "GDTNativeRendererSplash  Splash imgUrl is null");
                    finishSplash(false);
                    return;
                }

                PictureLoader pictureLoader = new PictureLoader();
                pictureLoader.getPictureBitmap(SDKManager.getInstance().getApplication(), imgUrl, new PictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadFail(String url, String msg) {
                        // 图片拉取失败
                        LogUtil.e("ad-gdt", "GDTNativeRendererSplash  SplashAd picture is null");
                        finishSplash(false);
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bmp) {
                        LogUtil.i("ad-gdt", "GDTNativeRendererSplash  Splash load success");
                        // Load success is reported only once the bitmap is available, not when the
                        // ad data arrives.
                        if (adParam != null) {
                            adParam.setStatusLoadSuccess();
                        } else {
                            ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADSUCC, adPosId);
                        }
                        renderSplash(data, bmp);
                    }
                });
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.e("ad-gdt", "GDTNativeRendererSplash  Renderer splash no ad,errorCode="
                        + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                if (adParam != null) {
                    adParam.setStatusLoadFail(adError.getErrorCode() + "", adError.getErrorMsg());
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADFAIL, adPosId);
                }
                // A no-ad result closes the splash at once as a failed open instead of waiting for
                // the countdown.
                finishSplash(false);
            }
        });

        nativeUnifiedAD.loadData(1);
        countDownView.startCountDown();
        countDownView.bringToFront();
    }


    public void dismiss() {
        splashShowing = false;
        // Setting splashContainer to null afterwards makes any later renderSplash return early.
        UIConmentUtil.removeView(splashContainer);
        splashContainer = null;
    }
}
