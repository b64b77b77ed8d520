/*
 * Shows a full-screen splash ad over the current activity. openSplash finds or inflates the splash
 * layout and adds an optional placeholder view, then starts the SDK and calls loadSplash. When the
 * ad renders, its view replaces the placeholder and listeners record show and click events. A load
 * or render failure, or the ad's close, leads to closeSplash, which removes the layout in a posted
 * task. splashLayout, splashContainer, adId and splashShown are shared by these steps; one
 * instance serves through getInstance.
 */
package com.ad.headline;

import android.app.Activity;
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
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

/**
 * 开屏广告
 */
public class HeadlineSplashAd {
	/**
	 * Never assigned, so the splashTrack calls guarded by adParam == null always run.
	 */
	private ADParam adParam = null;
	/**
	 * 开屏广告样式布局
	 */
	private RelativeLayout splashLayout = null;
	/**
	 * 开屏广告容器
	 */
	private FrameLayout splashContainer;
	/**
	 * 广告id
	 */
	private String adId = "";
	/**
	 * True once the SDK reports the ad shown; cleared by openSplash and by closeSplash.
	 */
	private boolean splashShown = false;
	private static HeadlineSplashAd instance;
	
	/**
	 * Each new instance becomes the static one, so getInstance returns the most recently
	 * constructed instance.
	 */
	public HeadlineSplashAd() {
		instance = this;
	}
	
	public static HeadlineSplashAd getInstance() {
		if(instance == null) {
			new HeadlineSplashAd();
		}
		return instance;
	}
	
	/**
	 * True from openSplash until the task posted by closeSplash has run.
	 */
	public boolean isSplashActive;//开屏广告是否正在展示


    /**
     * Requests one splash ad sized from ExpressSizes, with the height padded by 100 in both the dp
     * express size and the pixel image size. The last argument, 5000, is the SDK load timeout in
     * milliseconds.
     */
    private void loadSplash(String codeId, Activity activity){
        final float expressViewWidth = ExpressSizes.getDpWidth(SDKManager.getInstance().getApplication()); 
        int imageWidth = ExpressSizes.getPixelWidth(SDKManager.getInstance().getApplication());
        int imageHeight = ExpressSizes.getPixelHeight(SDKManager.getInstance().getApplication());
        float expressViewHeight = ExpressSizes.getDpHeight(SDKManager.getInstance().getApplication(),imageHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight + 100)
                .setImageAcceptedSize(imageWidth, imageHeight+100)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .build();

        LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash 开始请求开屏广告");
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineCoolSplash 开屏广告请求失败" + csjAdError.getCode() + "-csjAdError.getMsg():" + csjAdError.getMsg());
                if(adParam == null) {
					ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, adId);
				}
                // Every failure path closes the splash, so the app is not left behind an empty
                // overlay.
                closeSplash();
            }

            @Override
            public void onSplashLoadSuccess() {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineCoolSplash onSplashLoadSuccess");
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash message=" + csjAdError.getMsg() + ",code=" + csjAdError.getCode());
                if(adParam == null) {
					ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, adId);
				}
                closeSplash();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash 开屏广告请求成功"+csjSplashAd.getInteractionType());
                if(adParam == null) {
					ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADSUCC, adId);
				}
                // splashLayout is null once closeSplash has run, so an ad that renders after the
                // splash was closed is not added.
                if(csjSplashAd != null && splashLayout != null){
                    View view = csjSplashAd.getSplashView();
                    // Clears the placeholder view that openSplash may have added before inserting
                    // the ad view.
                    splashContainer.removeAllViews();
                    splashContainer.addView(view);
                    csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                        @Override
                        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                            LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash onAdShow");
                            splashShown = true;
                            ADParam.splashTrack("headline", ADParam.EVENTStatus.SHOW, adId);
                        }

                        @Override
                        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                            LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash onAdClicked");
                            ADParam.splashTrack("headline", ADParam.EVENTStatus.CLICKED, adId);
                        }

                        @Override
                        public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                            LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash onAdTimeOver");
                            // Any close reason the SDK passes ends the splash the same way.
                            closeSplash();
                        }
                    });
                }else{
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash addSplashAD:" + (csjSplashAd== null) + (splashLayout==null));
                }
            }
        },5000);
    }


	/**
	 * Builds the UI before loading, because the render callback inserts the ad into
	 * splashContainer.
	 */
	public void openSplash(String codeId, String appId, String appKey) {
		LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash openSplash - id = " + codeId + " appId = " + appId + "  appKey = " + appKey);
		this.adId = codeId;
		splashShown = false;
        // 加载布局文件
        splashLayout = SDKManager.getInstance().getCurrentActivity().findViewById(R.id.headline_splash_layout);
        if (splashLayout == null) {
        	splashLayout = (RelativeLayout) View.inflate(SDKManager.getInstance().getCurrentActivity(), R.layout.activity_splash_headline, null);
        	SDKManager.getInstance().getLayout("splash").addView(splashLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
		splashContainer = splashLayout.findViewById(R.id.splash_container);
        // Optional placeholder from the config, shown until the ad view replaces it.
        View view = ConfigVigame.getInstance().createSplashView(SDKManager.getInstance().getCurrentActivity(),false);
        if(view != null){
            splashContainer.addView(view);
        }
		splashContainer.setVisibility(View.VISIBLE);
		// The empty listener makes the container clickable, so taps are consumed there and do not
		// reach views beneath the splash.
		splashContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		splashLayout.setVisibility(View.VISIBLE);
		isSplashActive = true;
		//初始化穿山甲广告
		HeadlineSdkInitializer.getInstance().init(appId);
		LogUtil.i(HeadlineAdapter.TAG, "HeadlineSplash HeadLineSplashActivity00000000000");
		loadSplash(codeId, SDKManager.getInstance().getCurrentActivity());
	}


	/**
	 * Removal is posted through HandlerUtil, since SDK callbacks call this as well. Clearing
	 * splashLayout also stops a later render callback from attaching an ad.
	 */
	public void closeSplash() {
		HandlerUtil.post(new Runnable() {
			@Override
			public void run() {
				if(splashLayout != null) {
					ViewGroup viewGroup = (ViewGroup)splashLayout.getParent();
					if(viewGroup != null) {
						viewGroup.removeView(splashLayout);
					}
					splashLayout = null;
				}
				isSplashActive = false;
				if(adParam != null) {
					if(splashShown) {
						adParam.openSuccess();
					}
					adParam.setStatusClosed();
				}
				splashShown = false;
			}
		});
	}
}
