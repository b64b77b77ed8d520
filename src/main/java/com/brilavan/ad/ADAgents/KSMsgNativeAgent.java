/*
 * Loads one self-rendered native ad per ADParam and maps the SDK ad's text, icon, button label and
 * media into a NativeAdData. The NativeAdData goes to the host either directly or through a
 * bidding round. Each loaded KsNativeAd is kept in a SparseArray keyed by the ADParam id until it
 * is registered to a view, loses its bid, or is cleared by clearTimeOutAd. Media handling depends
 * on the material type: video gets a player view and a cover image, single and group images get
 * URL lists, and any other type fails the load. The host must call registerAd on the
 * NativeAdData's register listener to bind its rendered views, and that call also applies the bid
 * price for bidding ads.
 */
package com.brilavan.ad.ADAgents;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.kuaishou.R;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.brilavan.ad.adapter.KuaiShouAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.BitmapUtils;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KSMsgNativeAgent {
    /**
     * Holds ads that are waiting for registration or a bid result, keyed by ADParam id. A later
     * load with the same id replaces the earlier entry.
     */
    private SparseArray<KsNativeAd> ksNativeAdSparseArray = new SparseArray<>();
    public KSMsgNativeAgent(){

        // One failure-reason object is created per agent and reused by every loss report; only its
        // winEcpm is overwritten each time.
        if(adExposureFailedReason==null)
            adExposureFailedReason = new AdExposureFailedReason();
    }

    private AdExposureFailedReason adExposureFailedReason;
    public void loadMsg(final ADParam adParam){
        // One ad per request, and the placement code must parse as a long.
        KsScene scene = new KsScene.Builder(Long.parseLong(adParam.getCode()))
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.e(KuaiShouAdapter.TAG, "KSAgent     Msg load fail,errorCode" + "=" + code + "errorMsg" + "=" + msg);
                adParam.setStatusLoadFail(""+code,msg);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // Data-loaded is signalled before the list is validated, so an empty result
                // reports both loaded and failed.
                AdTemplate.tjEvent(adParam.getCode());
                adParam.onDataLoaded();
                // A list whose first element is null fails the same way as an empty list, and only
                // element 0 is ever used.
                if (list == null || list.size() <= 0 || list.get(0) == null) {
                    LogUtil.e(KuaiShouAdapter.TAG, "KSAgent     Msg load fail,data return empty");
                    adParam.setStatusLoadFail("","Msg load fail,data return empty");
                    return;
                }

                LogUtil.e(KuaiShouAdapter.TAG, "KSAgent     Msg load data loaded");
                final KsNativeAd ksNativeAd = list.get(0);
                // The ad is stored before the media checks, so an ad that later fails its material
                // check stays in the map until clearTimeOutAd removes it.
                ksNativeAdSparseArray.put(adParam.getId(),ksNativeAd);
                final NativeAdData nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(),adParam);
                LogUtil.e(KuaiShouAdapter.TAG,ksNativeAd.getAppIconUrl()+"--"+ksNativeAd.getAdSourceLogoUrl(0));
                // The ad logo is the bundled ks_logo drawable scaled to 30 by 30. The SDK's source
                // logo URL is only logged.
                nativeAdData.setAdLogo(BitmapUtils.changeBitmapSize(BitmapFactory.decodeResource(SDKManager.getInstance().getApplication().getResources(),R.drawable.ks_logo),30,30));
                nativeAdData.setTittle(ksNativeAd.getAppName());

                nativeAdData.setDesc(ksNativeAd.getAdDescription());
                nativeAdData.setIconBitmapUrl(ksNativeAd.getAppIconUrl());
                // The SDK's action description when it has one; otherwise interaction type 2 gets
                // a "view" label and every other type a "download" label.
                if(ksNativeAd.getActionDescription()!=null)
                    nativeAdData.setButtonText(ksNativeAd.getActionDescription());
                else if(ksNativeAd.getInteractionType()==2){
                    nativeAdData.setButtonText("立即"+"查看");
                }else{
                    nativeAdData.setButtonText("立即"+"下载");
                }

                // Download events are forwarded only if the host has set a download listener on
                // the NativeAdData by then, and events before that are dropped. A failed download
                // is passed on with code -1 and an empty message.
                ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadStarted() {

                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                        if(nativeAdData.getDownloadListener()!=null)
                            nativeAdData.getDownloadListener().downloadActive(progress);
                    }

                    @Override
                    public void onDownloadFinished() {
                        if(nativeAdData.getDownloadListener()!=null)
                        nativeAdData.getDownloadListener().downloadFinished();
                    }

                    @Override
                    public void onDownloadFailed() {
                        if(nativeAdData.getDownloadListener()!=null)
                        nativeAdData.getDownloadListener().downloadFailed(-1,"");
                    }

                    @Override
                    public void onInstalled() {
                        if(nativeAdData.getDownloadListener()!=null)
                            nativeAdData.getDownloadListener().appInstalled();
                    }
                });
                // The material type picks the render type: 1 gives "video", 2 gives "SignleImg"
                // and 3 gives "GroupImgs". Any other value fails the load and returns before a
                // register listener or success is set.
                switch (ksNativeAd.getMaterialType()) {
                    case 1:
                        LogUtil.i(KuaiShouAdapter.TAG, "KSAgent" + "     " + "Msg is video type");
                        // Only start, complete and error are forwarded to the host's media
                        // listener, and only when one is set.
                        ksNativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                            @Override
                            public void onVideoPlayStart() {
                                LogUtil.i(KuaiShouAdapter.TAG, "KSAgent" + "     " + "Msg onVideoPlayStart");
                                if (nativeAdData.getMediaListener() != null)
                                    nativeAdData.getMediaListener().onVideoAdStartPlay();
                            }

                            @Override
                            public void onVideoPlayPause() {

                            }

                            @Override
                            public void onVideoPlayResume() {

                            }

                            @Override
                            public void onVideoPlayComplete() {
                                LogUtil.i(KuaiShouAdapter.TAG, "KSAgent" + "     " + "Msg onVideoPlayComplete");
                                if (nativeAdData.getMediaListener() != null)
                                    nativeAdData.getMediaListener().onVideoAdComplete();
                            }

                            @Override
                            public void onVideoPlayError(int what, int extra) {
                                LogUtil.i(KuaiShouAdapter.TAG, "KSAgent" + "     " + "Msg onVideoPlayError" + "," + "what=" + what + "," + "extra=" + extra);
                                if (nativeAdData.getMediaListener() != null)
                                    nativeAdData.getMediaListener().onVideoError(what, "extra:" + extra);
                            }

                            @Override
                            public void onVideoPlayReady() {

                            }
                        });

                        // The video plays with sound off.
                        KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder()
                                .videoSoundEnable(false)
                                .dataFlowAutoStart(true) //非 Wi-Fi 条件下是否自动开始播放
                                .build();
                        // When the cover image is present it gives the image list one URL. Without
                        // it the list is empty, but the video still loads.
                        List<String> imgs = new ArrayList<>();
                        KsImage ksImage = ksNativeAd.getVideoCoverImage();
                        if(ksImage!=null){
                            imgs.add(ksImage.getImageUrl());
                        }
                        nativeAdData.setImageList(imgs);
                        View videoView = ksNativeAd.getVideoView(SDKManager.getInstance().getApplication(),config);
                        // A video view that is missing or already attached to a parent fails the
                        // load. Its current width and height are written back into the ADParam
                        // params, and a view not yet laid out reports 0 for both.
                        if(videoView!=null&&videoView.getParent()==null){
                            LogUtil.i(KuaiShouAdapter.TAG,"msg width = "+videoView.getWidth()+"--msg height = "+videoView.getHeight());
                            HashMap<String,String> params = adParam.getParams();
                            params.put("width",String.valueOf(videoView.getWidth()));
                            params.put("height",String.valueOf(videoView.getHeight()));
                            nativeAdData.setMediaView(videoView);
                            nativeAdData.setRenderType("video");
                        }else{
                            adParam.setStatusLoadFail("","Ad type is video,but video is null");
                            return;
                        }
                        break;
                    case 2:
                        LogUtil.i(KuaiShouAdapter.TAG, "KSAgent" + "     " + "Msg is single image type");
                        // Only the first image is used, and it must be non-null and pass isValid,
                        // otherwise the load fails.
                        if (ksNativeAd.getImageList() == null || ksNativeAd.getImageList().isEmpty()) {
                            adParam.setStatusLoadFail("", "Img list is null");
                            return;
                        }
                        KsImage img = ksNativeAd.getImageList().get(0);
                        if (img == null || !img.isValid()) {
                            adParam.setStatusLoadFail("", "Img url is null");
                            return;
                        }
                        List<String> imageList = new ArrayList<>();
                        imageList.add(img.getImageUrl());
                        nativeAdData.setImageList(imageList);
                        nativeAdData.setRenderType("SignleImg");
                        break;
                    case 3:
                        LogUtil.i(KuaiShouAdapter.TAG, "KSAgent" + "     " + "Msg is group image type");
                        List<KsImage> imgList = ksNativeAd.getImageList();
                        List<String> imgUrls = new ArrayList<>();
                        if (imgList == null || imgList.isEmpty()) {
                            adParam.setStatusLoadFail("", "Msg is group image list is null");
                            LogUtil.i(KuaiShouAdapter.TAG, "KSAgent" + "     " + "Msg is group image list is null");
                            return;
                        }

                        // Null or invalid images are skipped, so three images with the second one
                        // invalid give a two-URL list. The load fails only when every image is
                        // skipped.
                        for (int j = 0; j < imgList.size(); j++) {
                            KsImage image = ksNativeAd.getImageList().get(j);
                            if (image != null && image.isValid()) {
                                imgUrls.add(image.getImageUrl());
                            }
                        }

                        if (imgUrls.isEmpty()) {
                            adParam.setStatusLoadFail("", "Image urls is null");
                            return;
                        }

                        nativeAdData.setImageList(imgUrls);
                        nativeAdData.setRenderType("GroupImgs");
                        break;
                    default:
                        LogUtil.i(KuaiShouAdapter.TAG, "KSAgent" + "     " + "Msg is unknown type");
                        adParam.setStatusLoadFail("", "Msg is unknown type");
                        return;
                }

                // Registration removes the ad from the map, so a later clearTimeOutAd for this id
                // no longer reports a loss.
                nativeAdData.setRegisterViewListener(new NativeData.RegisterViewListener() {
                    @Override
                    public void registerAd(ViewBinder viewBinder, List<View> list, FrameLayout.LayoutParams layoutParams) {
                        View loayView = viewBinder.getLoayView();
                        ksNativeAdSparseArray.remove(adParam.getId());

                        if (adParam.isBidding()) {
                            // For bidding ads, the win price is derived by CommonUtils from the
                            // ad's own ECPM at the moment of registration, not when the bid is
                            // won.
                            ksNativeAd.setBidEcpm(CommonUtils.getSecondWinNotice(ksNativeAd.getECPM()));
                        }

                        // The binder's layout view is cast to ViewGroup, so it must be one or the
                        // cast throws.
                        ksNativeAd.registerViewForInteraction((ViewGroup) loayView, list, new KsNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                if (ksNativeAd != null) {
                                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent" + "     " + "Msg clicked");
                                    adParam.onClicked();
                                }
                            }

                            @Override
                            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                                return false;
                            }

                            @Override
                            public void onDownloadTipsDialogShow() {

                            }

                            @Override
                            public void onDownloadTipsDialogDismiss() {

                            }

                            @Override
                            public void onAdShow(KsNativeAd ksNativeAd) {
                                if (ksNativeAd != null) {
                                    // Shows are reported to the ADParam only when its "openType"
                                    // value is not "plaque", so plaque opens get no show callback
                                    // from here. That value must not be null.
                                    if(!adParam.getValue("openType").equals("plaque"))
                                    adParam.onADShow();
                                }
                            }
                        });
                    }
                });

                if (adParam.isBidding()) {
                    // In bidding, success is deferred: the NativeAdData reaches the host only on
                    // onWin. onFail instead reports the loss to the SDK with a CommonUtils-derived
                    // price and drops the ad from the map.
                    adParam.setBiddingResult(new ADParam.BiddingResult() {
                        @Override
                        public void onWin() {
                            adParam.setNativeDataLoadSuccess(nativeAdData);
                            LogUtil.i(KuaiShouAdapter.TAG, "KSAgent" + "     " + "Msg onWin-" + ksNativeAd.getECPM());
                        }

                        @Override
                        public void onFail() {
                            LogUtil.i(KuaiShouAdapter.TAG, "KSAgent" + "     " + "Msg onFail");
                            adExposureFailedReason.winEcpm = CommonUtils.getLossNotice(ksNativeAd.getECPM());
                            ksNativeAd.reportAdExposureFailed(2, adExposureFailedReason);
                            ksNativeAdSparseArray.remove(adParam.getId());
                        }
                    });

                    // The ad's ECPM is submitted as the bid only after the result callbacks are
                    // set, so an immediate result still finds them.
                    adParam.biddingLoaded(ksNativeAd.getECPM());
                } else {
                    // Without bidding the data is delivered at once, and the map entry stays until
                    // registration or clearTimeOutAd.
                    adParam.setNativeDataLoadSuccess(nativeAdData);
                }
            }
        });
    }



    /**
     * Closing only updates the ADParam, marking open success first and then closed; the SDK ad and
     * its map entry are left as they are.
     */
    public void closeMsg(ADParam adParam){
        adParam.openSuccess();
        adParam.setStatusClosed();

    }
    public void clearTimeOutAd(ADParam adParam){
        // A bidding ad still in the map (not yet registered, lost or dropped) reports its loss.
        KsNativeAd ksNativeAd = ksNativeAdSparseArray.get(adParam.getId());
        if(adParam.isBidding() && ksNativeAd != null){
            adExposureFailedReason.winEcpm = CommonUtils.getLossNotice(ksNativeAd.getECPM());
            ksNativeAd.reportAdExposureFailed(2, adExposureFailedReason);
        }
        // The entry is removed in every case, bidding or not, so the map keeps no ad past its
        // timeout.
        ksNativeAdSparseArray.remove(adParam.getId());
    }
}
