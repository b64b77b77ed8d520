/*
 * Requests a single draw ad for the placement code held by an ADParam and reports every outcome
 * back through that same ADParam. A load error becomes a load failure. A successful load takes the
 * first ad, wraps its draw view as the media view of a NativeAdData, and hands that over with
 * setNativeDataLoadSuccess. The SDK's interaction callbacks stay wired to the ADParam, so show,
 * click and playback errors reach it after loading has finished. The register listener does
 * nothing, so no view binding happens here.
 */
package com.brilavan.ad.ADAgents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.brilavan.ad.adapter.KuaiShouAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

public class KSDrawAgent {

    public void loadDraw(final ADParam adParam){
        // The placement code is parsed as a long slot id, so a code that isn't numeric makes
        // parseLong throw before any request is sent.
        KsScene scene = new KsScene.Builder(Long.parseLong(adParam.getCode()))
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The numeric SDK error code is turned into a string for the ADParam failure
                // status.
                adParam.setStatusLoadFail(""+code,msg);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                LogUtil.i(KuaiShouAdapter.TAG,"KSDrawAgent onDrawAdLoad");
                NativeAdData nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(),adParam);
                // Only the first ad is used; a null or empty result fails the load.
                if (list == null || list.isEmpty()) {
                    adParam.setStatusLoadFail("", "Ad data is null");
                    return;
                }
                KsDrawAd drawAd = list.get(0);
                // Data-loaded is signalled only after the list check, unlike the feed and native
                // agents, which signal it before checking.
                adParam.onDataLoaded();
                drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                    @Override
                    public void onVideoPlayStart() {

                    }

                    @Override
                    public void onVideoPlayPause() {

                    }

                    @Override
                    public void onVideoPlayResume() {

                    }

                    @Override
                    public void onVideoPlayEnd() {

                    }

                    @Override
                    public void onVideoPlayError() {
                        // A playback error comes after the ad has loaded, so it is reported as an
                        // open failure rather than a load failure.
                        adParam.openFail("","onVideoPlayError");
                    }

                    @Override
                    public void onAdShow() {
                        adParam.onShow();
                    }

                    @Override
                    public void onAdClicked() {
                        adParam.onClicked();
                    }
                });
                // The draw view is created against the application context and becomes the media
                // view the host renders.
                nativeAdData.setMediaView(drawAd.getDrawView(SDKManager.getInstance().getApplication()));
                nativeAdData.setRegisterListener(new NativeData.RegisterListener() {
                    @Override
                    public void registerAd(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams) {

                    }
                });
                // Success is reported last, after the listeners and media view are set, so the
                // consumer receives a fully prepared NativeAdData.
                adParam.setNativeDataLoadSuccess(nativeAdData);
            }
        });
    }
}
