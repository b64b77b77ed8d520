/*
 * Loads one template-rendered feed ad for a position and reports it through the ADParam. The width
 * comes from the ADParam's params, and NativeYuansUtil supplies a default when it is 0. The SDK
 * then builds a ready-made feed view at that width, which becomes the media view of a NativeAdData
 * marked with render type "model". The ad's click, show and dislike callbacks are routed to the
 * ADParam, and a dislike also closes the position through SDKManager.
 */
package com.brilavan.ad.ADAgents;

import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.brilavan.ad.adapter.KuaiShouAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.util.NativeYuansUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

public class KSMsgModelAgent {

    public void loadYuans(final ADParam adParam){
        // The "width" param must be present and numeric, because Integer.valueOf throws on a
        // missing or non-numeric value. A value of 0 means no width was requested.
        int trueWidth = Integer.valueOf(adParam.getParams().get("width"));
        if(trueWidth==0){
            trueWidth = NativeYuansUtil.getYuansWidth();
        }
        LogUtil.i(KuaiShouAdapter.TAG,"trueWidth = "+trueWidth);
        // Example: a width of "0" becomes the NativeYuansUtil default, while "600" passes through
        // unchanged as the scene width.
        KsScene scene = new KsScene.Builder(Long.parseLong(adParam.getCode()))
                .width(trueWidth)
                .adNum(1)
                .build();
        // The NativeAdData is built before the request so the callback can close over it. The
        // "model" render type sets it apart from the video and image render types used by the
        // native agent.
        final NativeAdData nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(),adParam);
        nativeAdData.setRenderType("model");
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.i(KuaiShouAdapter.TAG,"loadyuan  onError"+msg);
                adParam.setStatusLoadFail(""+code,msg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                LogUtil.i(KuaiShouAdapter.TAG,"loadyuan  onFeedAdLoad");
                // AdTemplate.tjEvent receives the placement code on every successful callback,
                // before the list is checked.
                AdTemplate.tjEvent(adParam.getCode());
                // Loading is reported before the list is checked; a null or empty list then fails
                // the load.
                adParam.onDataLoaded();
                if (list!=null&&!list.isEmpty()){
                    KsFeedAd ksFeedAd = list.get(0);
                    View feedView = ksFeedAd.getFeedView(SDKManager.getInstance().getApplication());
                    nativeAdData.setMediaView(feedView);
                    // Success is reported before the interaction listener is attached, so the
                    // consumer may already hold the view by the time the callbacks are wired.
                    adParam.setNativeDataLoadSuccess(nativeAdData);
                    ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked() {
                            adParam.onClicked();
                            LogUtil.i(KuaiShouAdapter.TAG,"onAdClicked");
                        }

                        @Override
                        public void onAdShow() {
                            adParam.onADShow();
                        }

                        @Override
                        public void onDislikeClicked() {
                            LogUtil.i(KuaiShouAdapter.TAG,"onDislikeClicked");
                            // For an ad opened as "plaque", a dislike also counts as a successful
                            // open before the close, while other open types only close.
                            // getOpenType must not be null here.
                            if(adParam.getOpenType().equals("plaque")){
                                adParam.openSuccess();
                            }
                            // The position is closed through SDKManager first, and the ADParam is
                            // marked closed only after that request.
                            SDKManager.getInstance().closeYuansAD(adParam.getPositionName());
                            adParam.setStatusClosed();
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                            LogUtil.i(KuaiShouAdapter.TAG,"onDownloadTipsDialogShow");
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {
                            LogUtil.i(KuaiShouAdapter.TAG,"onDownloadTipsDialogDismiss");
                        }
                    });

                } else {
                    adParam.setStatusLoadFail("", "Ad data is null");
                }

            }
        });
    }
}
