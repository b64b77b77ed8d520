/*
 * Receives the express native ad SDK's callbacks for one request started by GdtYuanAdLoader.loadAd
 * and forwards them to the shared ADParam and NativeAdData. On load, the first returned view is
 * stored in the loader's nativeViews under the param id, reported, prepared for video if needed,
 * then rendered. Only a successful render fills adData, and it then either completes the load or
 * enters a bid. The helpers it creates (GdtVideoMediaListener, GdtRegisterListener,
 * GdtBiddingResultListener) reach back through its param, adData and loader fields, so those
 * fields are the state that one ad's lifecycle shares.
 */
package com.norneVio.ADAgents;

import android.text.TextUtils;

import com.ad.gdt.GdtAdUtils;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

class GdtNativeExpressListener implements NativeExpressAD.NativeExpressADListener {
    final ADParam param;
    final NativeAdData adData;
    final GdtYuanAdLoader loader;

    GdtNativeExpressListener(GdtYuanAdLoader loader, ADParam param, NativeAdData adData) {
        this.loader = loader;
        this.param = param;
        this.adData = adData;
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan onADClicked");
        param.onClicked();
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan  onADClosed");
        //如果是插屏，则回调openSuccess
        if (param.getOpenType().equals("plaque")) {
            param.openSuccess();
        }
        SDKManager.getInstance().closeYuansAD(param.getPositionName());
        param.setStatusClosed();
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan  onADExposure");
        param.onADShow();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan  onADLeftApplication");
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        LogUtil.i("ad-gdt", "loadyuan  onADLoaded,id=" + param.getId());
        param.onDataLoaded();

        // loadAd requests a single ad, so only the first view is used. An empty list becomes a
        // load failure with an empty error code.
        if (list.size() > 0) {
            NativeExpressADView view = list.get(0);
            // The view is stored before rendering so that releaseAd, a lost bid or registration
            // can find it by param id.
            loader.nativeViews.put(param.getId(), view);

            String gdtUrlString = view.getApkInfoUrl();
            LogUtil.d("ad-gdt", "GDT url" + gdtUrlString);
            AdReportUtil.reportEvent(param, gdtUrlString);

            // The request_id is copied onto the param only when the SDK's extra info carries a
            // non-empty one.
            if (view != null && view.getExtraInfo() != null && !TextUtils.isEmpty((String) view.getExtraInfo().get("request_id"))) {
                param.setExtraInfo("request_id", (String) view.getExtraInfo().get("request_id"));
            }

            assert view != null;
            // For a video ad, the video is preloaded and the media listener attached before render.
            if (view.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                LogUtil.i("ad-gdt", "loadyuan type is video,id=" + param.getId());
                view.preloadVideo();
                view.setMediaListener(new GdtVideoMediaListener(this));
            }
            // The render result is reported through onRenderSuccess or onRenderFail below.
            view.render();
        } else {
            LogUtil.e("ad-gdt", "loadyuan  onADLoaded,size is 0");
            param.setStatusLoadFail("", "loadMsg  onADLoaded,size is 0");
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtil.i("ad-gdt", "loadyuan  onNoAD");
        // The SDK's numeric error code is passed on as a string.
        param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan  onRenderFail 1");
        param.setStatusLoadFail("", "Msg  onRenderFail 1");
    }

    @Override
    public void onRenderSuccess(final NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan  onRenderSuccess:" + nativeExpressADView.getHeight());
        GdtAdUtils.storeExpressViewSize(adData, nativeExpressADView);
        adData.setMediaView(nativeExpressADView);
        // Registration of the rendered view goes to GdtRegisterListener, which sends the win
        // notice and clears the map entry.
        adData.setRegisterListener(new GdtRegisterListener(this, nativeExpressADView));

        // When the native data is closed through the param, this express view is destroyed.
        param.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {
            @Override
            public void nativeClose() {
                nativeExpressADView.destroy();
                LogUtil.i("ad-gdt", "nativeExpressADView  destroy");
            }
        });

        // In bidding mode the load is not completed here. The ECPM is offered through
        // biddingLoaded, and GdtBiddingResultListener later completes the load on a win or sends a
        // loss notice on a fail. An ECPM of -1 fails the load instead of entering the bid.
        if (param.isBidding()) {
            param.setBiddingResult(new GdtBiddingResultListener(this, nativeExpressADView));
            if (nativeExpressADView.getECPM() == -1) {
                param.setStatusLoadFail("", "请检查一下bid源是否配错");
            } else {
                param.biddingLoaded(nativeExpressADView.getECPM());
            }
        } else {
            param.setNativeDataLoadSuccess(adData);
        }
    }

}
