/*
 * Loads one native feed ad per request through the SDK's TTAdNative feed API and turns it into a
 * NativeAdData that the caller's ADParam receives. loadAd builds an AdSlot, which may carry a
 * prime rit code and a load sequence taken from the "strategy_extra" JSON. When the ad arrives,
 * loadAd copies the title, description, images and render type into the NativeAdData, then
 * forwards the SDK's video, download and interaction events to the listeners that the NativeAdData
 * holds. Loaded ads are kept in feedAds keyed by the param id, and releaseAd, the close listener
 * and the bidding callbacks all read and clear that map. Bidding params get the data only in the
 * win callback; all other params get it straight after loading.
 */
package com.ad.headline;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norneVio.HeadlineNativeAD.NativeAdProcessor;
import com.norneVio.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.Size;
import com.brilavan.core.kinetic.common.param.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * primeRitCode and dropCount live on the instance, so the drop counting carries across successive
 * loadAd calls on the same loader.
 */
public class HeadlineNativeAdLoader extends BaseExpressAd {

    /**
     * Holds the code of the first request that saw drop_flag 1. It is set once and then used as
     * the prime rit for every later applied request, even when that request has a different code.
     */
    private String primeRitCode;
    /**
     * Counts the bidding loads that skipped the prime rit since it was last applied. It is reset
     * to 0 each time the prime rit is set.
     */
    private int dropCount;

    /**
     * Maps param id to loaded ad. An entry stays from a successful load until releaseAd, the close
     * listener, a failed bid or an unknown image mode removes it.
     */
    private SparseArray<TTFeedAd> feedAds = new SparseArray<>();
    private int adWidth;

    /**
     * Keeps the smaller display side so the width matches portrait orientation. For example, a
     * 2340x1080 display gives 1080 in either orientation.
     */
    public void computeAdWidth() {
        Size size = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        adWidth = size.getWidth();
        int h = size.getHeight();
        if (adWidth > h)
            adWidth = h;
    }

    /**
     * For a bidding param with a stored ad, reports a loss priced by CommonUtils.getLossNotice
     * from the ad's "price" extra. The cast expects that value to be an Integer. The entry is
     * dropped in every case, and the ad is not destroyed here.
     */
    public void releaseAd(ADParam param) {
        if (param.isBidding()) {
            if (feedAds.get(param.getId()) != null) {
                feedAds.get(param.getId()).loss((double) CommonUtils.getLossNotice((Integer) feedAds.get(param.getId()).getMediaExtraInfo().get("price")),
                        "102", null);
            }
        }
        // SparseArray.remove does nothing for an id that has no entry, so repeated releases are
        // harmless.
        feedAds.remove(param.getId());
    }

    /**
     * Only marks the param closed. Destroying the ad is left to the close listener that loadAd
     * registers.
     */
    public void closeAd(ADParam param) {
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative    Msg CloseMsg");
        param.setStatusClosed();
    }

    public void loadAd(final ADParam param) {
        // Recomputed on every load so that a change in display size is picked up.
        computeAdWidth();
        // Requests exactly one ad, and the load callback reads only the first element.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(param.getCode())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.PRELOAD);

        String extra = param.getValue("strategy_extra");
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonExtra = new JSONObject(extra);
                // getInt throws when "drop_flag" is missing or not numeric, and the outer catch
                // then skips all drop handling. A missing "drop_count" is caught separately and
                // leaves it at 0.
                int dropFlag = jsonExtra.getInt("drop_flag");
                int dropFlagCount = 0;
                try {
                    dropFlagCount = jsonExtra.getInt("drop_count");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (dropFlag == 1) {
                    if (primeRitCode == null)
                        primeRitCode = param.getCode();

                    // Example with drop_count 3 on bidding loads: the first call raises dropCount
                    // to 1 (1<3), the second raises it to 2 (2<3), and the third fails the test
                    // (3<3), so it applies the prime rit and resets to 0. With drop_count 0 or a
                    // non-bidding param, the prime rit is applied every time.
                    if (dropFlagCount != 0 && param.isBidding() && (dropCount + 1) < dropFlagCount) {
                        dropCount++;
                    } else {
                        if (param.isBidding()) {
                            LogUtil.i(HeadlineAdapter.TAG, param.getSid() + "-bid---------------" + dropFlagCount);
                        }
                        // The prime rit is set before the session id is parsed. If parsing throws,
                        // the slot keeps the prime rit but dropCount is not reset.
                        builder.setPrimeRit(primeRitCode);
                        // A missing or non-numeric "sessionId" is caught below like bad JSON and
                        // leaves the load sequence unset.
                        builder.setAdloadSeq(Integer.valueOf(param.getValue("sessionId")));
                        LogUtil.i(HeadlineAdapter.TAG, "rit = " + primeRitCode + "---sessionId = " + param.getValue("sessionId"));
                        dropCount = 0;
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        AdSlot adSlot = builder.build();
        // A new TTAdNative is created from the application context on each load, and the result
        // arrives asynchronously through this listener.
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(HeadlineAdapter.TAG, "HeadlineMessageNative" + param.getType() + " load failed." + "errorCode=" + code + " errorMsg=" + message);
                // The numeric SDK error code is passed on as a string alongside the SDK message.
                param.setStatusLoadFail(String.valueOf(code), message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A null list, an empty list or a null first element all count as a failed load
                // with an empty code.
                if (ads == null || ads.size() <= 0 || ads.get(0) == null) {
                    LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative    Message load failed,data is null,id:" + param.getId());
                    param.setStatusLoadFail("", "Message load failed,data is null");
                    return;
                }
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative" + param.getType() + " data load success.");
                final TTFeedAd ttFeedAd = ads.get(0);
                // The ad is stored before it is mapped; a later return for an unknown image mode
                // drops and destroys it.
                feedAds.put(param.getId(), ttFeedAd);

                // Fires before the render type is checked, so an unknown image mode reports both
                // data loaded and load failed.
                param.onDataLoaded();

                final NativeAdData nativeData = new NativeAdData(SDKManager.getInstance().getApplication(), param);

                nativeData.setData(ttFeedAd);
                Bitmap bitmap = ttFeedAd.getAdLogo();
                // Falls back to the bundled tt_new_logo drawable when the SDK supplies no logo
                // bitmap.
                if (bitmap == null)
                    bitmap = BitmapFactory.decodeResource(SDKManager.getInstance().getApplication().getResources(), R.drawable.tt_new_logo);
                nativeData.setAdLogo(bitmap);
                nativeData.setTittle(ttFeedAd.getTitle());
                nativeData.setDesc(ttFeedAd.getDescription());
                nativeData.setButtonText(ttFeedAd.getButtonText());
                nativeData.setIconBitmapUrl(ttFeedAd.getIcon().getImageUrl());
                List<String> list = new ArrayList<String>();
                // Image URLs keep the SDK's order, and null entries are skipped rather than added
                // as gaps.
                for (TTImage image : ttFeedAd.getImageList()) {
                    if (image != null) {
                        list.add(image.getImageUrl());
                    }
                }
                nativeData.setImageList(list);

                LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative    ttFeedAd.getImageMode() = " + ttFeedAd.getImageMode());
                // Image modes 5 and 15 are rendered as video, 2, 3 and 16 as a single image, 4 as an image group
                switch (ttFeedAd.getImageMode()) {
                    case 5:
                    case 15:

                        nativeData.setRenderType("video");
                        // For video modes, the SDK's own ad view becomes the media view that the
                        // caller places in its layout.
                        final View videoView = ttFeedAd.getAdView();

                        // Each callback reads the media listener at event time, so a listener set
                        // on nativeData after loading still receives later events. The video
                        // error's extra code is folded into the message text.
                        ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                            @Override
                            public void onVideoLoad(TTFeedAd ad) {
                                if (nativeData.getMediaListener() != null) {
                                    nativeData.getMediaListener().onVideoLoad();
                                }
                            }

                            @Override
                            public void onVideoError(int errorCode, int extraCode) {
                                if (nativeData.getMediaListener() != null) {
                                    nativeData.getMediaListener().onVideoError(errorCode, "extraCode:" + extraCode);
                                }
                            }

                            @Override
                            public void onVideoAdStartPlay(TTFeedAd ad) {
                                if (nativeData.getMediaListener() != null) {
                                    nativeData.getMediaListener().onVideoAdStartPlay();
                                }
                            }

                            @Override
                            public void onVideoAdPaused(TTFeedAd ad) {
                                if (nativeData.getMediaListener() != null) {
                                    nativeData.getMediaListener().onVideoAdPaused();
                                }
                            }

                            @Override
                            public void onVideoAdContinuePlay(TTFeedAd ad) {
                                if (nativeData.getMediaListener() != null) {
                                    nativeData.getMediaListener().onVideoAdContinuePlay();
                                }
                            }

                            @Override
                            public void onProgressUpdate(long current, long duration) {
                                if (nativeData.getMediaListener() != null) {
                                    nativeData.getMediaListener().onProgressUpdate(current, duration);
                                }
                            }

                            @Override
                            public void onVideoAdComplete(TTFeedAd ad) {
                                if (nativeData.getMediaListener() != null) {
                                    nativeData.getMediaListener().onVideoAdComplete();
                                }
                            }
                        });
                        LogUtil.i("SHLogUtil", "videoView.getHeight() =" + videoView.getHeight());
                        nativeData.setMediaView(videoView);
                        break;
                    case 4:
                        nativeData.setRenderType("GroupImgs");
                        break;
                    case 2:
                    case 3:
                    case 16:

                        nativeData.setRenderType("SignleImg");
                        break;
                    // Any other image mode discards the ad at once: the entry is removed and the
                    // ad destroyed before the failure is reported.
                    default:
                        feedAds.remove(param.getId());
                        ttFeedAd.destroy();
                        param.setStatusLoadFail("", "Unknown renderType");
                        return;
                }

                // Download events are forwarded to nativeData's download listener. onIdle and
                // onDownloadPaused are not forwarded.
                ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (nativeData.getDownloadListener() != null) {
                            // Progress is an integer percent, for example 2500 of 10000 bytes
                            // gives 25. A total of 0 is skipped so the division never runs with a
                            // zero divisor.
                            if (totalBytes != 0)
                                nativeData.getDownloadListener().downloadActive((int) (currBytes * 100 / totalBytes));
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        if (nativeData.getDownloadListener() != null) {
                            // The failure code is always 0, and the message joins the file name
                            // and app name with ",s1:".
                            nativeData.getDownloadListener().downloadFailed(0, fileName + ",s1:" + appName);
                        }
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (nativeData.getDownloadListener() != null) {
                            nativeData.getDownloadListener().downloadFinished();
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        if (nativeData.getDownloadListener() != null) {
                            nativeData.getDownloadListener().appInstalled();
                        }
                    }
                });

                // Runs when the caller binds its views. For a bidding ad that is still stored, the
                // win notice is sent at this point, priced by CommonUtils.getSecondWinNotice, and
                // it is sent again on each registration.
                nativeData.setRegisterViewListener(new NativeData.RegisterViewListener() {
                    @Override
                    public void registerAd(ViewBinder viewBinder, List<View> clickViews, FrameLayout.LayoutParams params) {
                        View view = viewBinder.getLoayView();
                        if (param.isBidding() && feedAds.get(param.getId()) != null) {
                            feedAds.get(param.getId()).win((double) CommonUtils.getSecondWinNotice((Integer) feedAds.get(param.getId()).getMediaExtraInfo().get("price")));
                        }
                        // The bound layout view must be a ViewGroup, and the same clickViews list
                        // serves as both the click views and the creative views.
                        ttFeedAd.registerViewForInteraction((ViewGroup) view, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd ad) {
                                LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative" + param.getOpenType() + " clicked");
                                param.onClicked();

                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ad) {
                                LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative" + param.getOpenType() + " clicked");
                                param.onClicked();

                            }

                            @Override
                            public void onAdShow(TTNativeAd ad) {
                                LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative" + param.getOpenType() + " onAdShow1");
                                if (param.getOpenType() != null && param.getOpenType().toLowerCase().contains("msg")) {
                                    param.openSuccess();
                                }
                                param.onADShow();
                            }
                        });
                    }
                });

                LogUtil.i(HeadlineAdapter.TAG, param.getSid() + "Utils.get_app_type1() =" + Utils.get_app_type());
                // NativeAdProcessor.process runs with argument 0 only for sids that contain "y1y".
                if (param.getSid().contains("y1y")) {
                    NativeAdProcessor.process(nativeData, 0);
                }
                // Closing the native data removes the map entry and destroys the ad, which frees
                // it.
                param.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {
                    @Override
                    public void nativeClose() {
                        if (ttFeedAd != null) {
                            feedAds.remove(param.getId());
                            ttFeedAd.destroy();
                        }
                    }
                });

                if (ttFeedAd != null) {
                    if (ttFeedAd.getMediaExtraInfo() != null) {
                        // A non-empty request_id from the SDK's extra info is copied onto the
                        // param under the same key.
                        String requestId = (String) ttFeedAd.getMediaExtraInfo().get("request_id");
                        if (!TextUtils.isEmpty(requestId)) {
                            param.setExtraInfo("request_id", requestId);
                        }
                    }
                }
                // The extra info may be null here too, as the request id lookup above allows.
                LogUtil.d(HeadlineAdapter.TAG, "HeadlineMsg bid " + (ttFeedAd.getMediaExtraInfo() == null ? null : ttFeedAd.getMediaExtraInfo().get("price")));
                // Non-bidding loads hand the data over here and skip all bidding setup.
                if (!param.isBidding()) {
                    param.setNativeDataLoadSuccess(nativeData);
                    return;
                }

                if (ttFeedAd != null) {
                    // The callbacks must be set before biddingLoaded reports the price, so that
                    // the outcome can reach them. A win delivers the data; a failure sends a loss
                    // notice and drops the entry without destroying the ad.
                    param.setBiddingResult(new ADParam.BiddingResult() {
                        @Override
                        public void onWin() {
                            LogUtil.d(HeadlineAdapter.TAG, "Headlinemsg bid " + "onWin");
                            param.setNativeDataLoadSuccess(nativeData);
                        }

                        @Override
                        public void onFail() {
                            LogUtil.d(HeadlineAdapter.TAG, "Headlinemsg bid" + " onFail");
                            if (feedAds.get(param.getId()) != null) {
                                feedAds.get(param.getId()).loss((double) CommonUtils.getLossNotice((Integer) feedAds.get(param.getId()).getMediaExtraInfo().get("price")),
                                        "102", null);
                            }
                            feedAds.remove(param.getId());
                        }
                    });
                    // The bid price is read as an Integer from the "price" key of the SDK's extra
                    // info.
                    param.biddingLoaded((Integer) ttFeedAd.getMediaExtraInfo().get("price"));
                } else {
                    param.setStatusLoadFail("", "ttFeedAd==null");
                }
            }
        });

    }
}
