/*
 * Receives the SDK's load result for one request and turns the first returned ad into the
 * framework's NativeAdData. It reports the download info URL, caches the SDK object on the agent,
 * and fills in text, logo, icon and images. It then picks a render type from the ad pattern and
 * wires view registration, close and bidding hooks. Any failure is reported on the request and
 * stops processing. Success is reported at once, or, for bidding requests, only after the bid
 * outcome.
 */
package com.norneVio.ADAgents;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.ad.gdt.GdtAdUtils;
import com.ad.gdt.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.utils.BitmapUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.ArrayList;
import java.util.List;

class UnifiedAdListener implements NativeADUnifiedListener {
    /**
     * The helper listeners reach the agent's map, its ratio and the request through these two
     * fields.
     */
    final NativeRendererAgent agent;
    final ADParam param;

    UnifiedAdListener(NativeRendererAgent agent, ADParam param) {
        this.agent = agent;
        this.param = param;
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtil.e("ad-gdt", "GDTNativeRendererAgent Renderer no ad,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
        // The numeric error code is passed to the request as text.
        param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        // The request is told that data arrived before the list is checked, so an empty result
        // still counts as loaded data followed by a failure.
        param.onDataLoaded();
        LogUtil.d("ad-gdt", "GDTNativeRendererAgent NativeUnified onADLoaded");
        if (ads == null || ads.size() <= 0 || ads.get(0) == null) {
            LogUtil.i("ad-gdt", "GDTNativeRendererAgent Data is null,load failed");
            param.setStatusLoadFail("", "Data is null,load failed");
            return;
        }

        NativeUnifiedADData adData = ads.get(0);
        String url = adData.getApkInfoUrl();
        LogUtil.d("ad-gdt", "GDT url" + url);
        AdReportUtil.reportEvent(param, url);
        // The ad is stored before the checks below, so the entry stays in the map even if a later
        // branch reports failure; releaseAd or a lost bid clears it.
        agent.nativeAds.put(param.getId(), adData);

        NativeAdData nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(), param);

        // request_id is copied onto the request only when the extra info map holds a non-empty
        // string under that key.
        if (adData != null && adData.getExtraInfo() != null && !TextUtils.isEmpty((String) adData.getExtraInfo().get("request_id"))) {
            param.setExtraInfo("request_id", (String) adData.getExtraInfo().get("request_id"));
        }

        nativeAdData.setData(adData);
        nativeAdData.setTittle(adData.getTitle());
        nativeAdData.setDesc(adData.getDesc());
        // The button text depends only on whether the ad is an app ad.
        nativeAdData.setButtonText(adData.isAppAd() ? "点击下载" : "点击浏览");
        // The bundled logo is made almost invisible: alpha 1 percent becomes 2 out of 255.
        nativeAdData.setAdLogo(NativeRendererAgent.applyAlpha(BitmapUtils.getBitmapFromResource(CoreManager.getInstance().getContext().getResources(), R.drawable.gdt_white), 1));

        GdtAdUtils.storeNativeSize(nativeAdData, adData);

        // The icon falls back from the icon URL to the main image URL, then to the first list
        // image. If all are null, no icon is set.
        String iconurl = adData.getIconUrl();
        if (iconurl == null) iconurl = adData.getImgUrl();
        if (iconurl == null) {
            if (adData.getImgList() != null && adData.getImgList().size() > 0) {
                iconurl = adData.getImgList().get(0);
            }
        }
        if (iconurl != null) {
            nativeAdData.setIconBitmapUrl(iconurl);
        }


        int type = adData.getAdPatternType();
        String imgurl = adData.getImgUrl();
        // The main image falls back only to the first list image, not to the icon.
        if (imgurl == null) {
            if (adData.getImgList() != null && adData.getImgList().size() > 0) {
                imgurl = adData.getImgList().get(0);
            }
        }

        // The image is measured only while the agent's ratio is still the default 1. The fetch is
        // asynchronous, so the ratio is not yet updated when this method returns.
        if (imgurl != null && agent.imageRatio == 1) {
            PictureLoader pictureLoader = new PictureLoader();
            pictureLoader.getPictureBitmap(SDKManager.getInstance().getApplication(), imgurl, new BitmapRatioListener(this));
        }

        // Single-image and two-image patterns both render as one image, and video also requires a
        // cover image. Three-image ads use the full list. Any other pattern fails the load.
        switch (type) {
            case AdPatternType.NATIVE_1IMAGE_2TEXT:
                LogUtil.i("ad-gdt", "GDTNativeRendererAgent Type is NATIVE_1IMAGE_2TEXT");
                if (imgurl != null) {
                    List<String> urls = new ArrayList<String>();
                    urls.add(imgurl);
                    nativeAdData.setImageList(urls);
                    nativeAdData.setRenderType("SignleImg");
                } else {
                    param.setStatusLoadFail("", "img url is null");
                    return;
                }
                break;
            case AdPatternType.NATIVE_VIDEO:
                LogUtil.i("ad-gdt", "GDTNativeRendererAgent Type is NATIVE_VIDEO");
                if (imgurl != null) {
                    List<String> urls = new ArrayList<String>();
                    urls.add(imgurl);
                    nativeAdData.setImageList(urls);
                    nativeAdData.setRenderType("video");
                    adData.pauseVideo();
                    // The ad's media view is a new container holding one full-size MediaView, and
                    // the video starts preloading now; cache results are only logged.
                    NativeAdContainer nativeAdContainer = new NativeAdContainer(SDKManager.getInstance().getApplication());
                    MediaView mediaView = new MediaView(SDKManager.getInstance().getApplication());
                    nativeAdContainer.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    nativeAdData.setMediaView(nativeAdContainer);
                    adData.preloadVideo(new VideoCacheListener(this));
                } else {
                    param.setStatusLoadFail("", "img url is null");
                    return;
                }
                break;
            case AdPatternType.NATIVE_2IMAGE_2TEXT:
                LogUtil.i("ad-gdt", "GDTNativeRendererAgent Type is NATIVE_2IMAGE_2TEXT");
                LogUtil.i("ad-gdt", "GDTNativeRendererAgent Type is NATIVE_1IMAGE_2TEXT");

                if (imgurl != null) {
                    List<String> urls = new ArrayList<String>();
                    urls.add(imgurl);
                    nativeAdData.setImageList(urls);
                    nativeAdData.setRenderType("SignleImg");
                } else {
                    param.setStatusLoadFail("", "img url is null");
                    return;
                }
                break;
            case AdPatternType.NATIVE_3IMAGE:
                LogUtil.i("ad-gdt", "GDTNativeRendererAgent Type is NATIVE_3IMAGE");
                if (adData.getImgList() != null && adData.getImgList().size() > 0) {
                    nativeAdData.setImageList(adData.getImgList());
                    nativeAdData.setRenderType("GroupImgs");
                } else {
                    param.setStatusLoadFail("", "img list is null");
                    return;
                }
                break;
            default:
                LogUtil.i("ad-gdt", "GDTNativeRendererAgent Unknown type,load failed");
                param.setStatusLoadFail("", "Unknown type,load failed");
                return;
        }

        GdtAdUtils.loadWidgetInfo(nativeAdData, adData);
        // 设置广告的监听
        nativeAdData.setRegisterViewListener(new RegisterViewListener(this, adData, nativeAdData));

        param.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {
            @Override
            public void nativeClose() {
                // Closing the native ad destroys the SDK object for this request.
                adData.destroy();
                LogUtil.i("ad-gdt", "nativeUnifiedADData  destroy");
            }
        });

        if (param.isBidding()) {
            param.setBiddingResult(new BiddingResultListener(this, nativeAdData, adData));
            // An ECPM of -1 is treated as a misconfigured bid source and fails the load, even
            // though the BiddingResult listener was already set above.
            if (adData.getECPM() == -1) {
                param.setStatusLoadFail("", "请检查一下bid源是否配错");
                return;
            } else {
                // Success is deferred here: the ECPM enters the auction, and BiddingResultListener
                // later reports success or drops the ad.
                param.biddingLoaded(adData.getECPM());
            }
        } else {
            // Non-bidding loads succeed immediately with the prepared data.
            param.setNativeDataLoadSuccess(nativeAdData);
        }
    }

}
