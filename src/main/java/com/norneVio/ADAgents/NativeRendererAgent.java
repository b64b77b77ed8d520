/*
 * Loads one native ad per request through the ad SDK and later renders it into the host's own
 * layout. loadAd starts a request; its UnifiedAdListener prepares the ad data and keeps the SDK
 * object in nativeAds under the request id. When the host registers its view, the flow reaches
 * renderView. It wraps the host layout in an SDK container and binds click, exposure and download
 * events. It then places the button image for each style and starts video ads. releaseAd and a
 * lost bid remove the stored object instead.
 */
package com.norneVio.ADAgents;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ad.gdt.R;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListenerWithClickInfo;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.GifBorderView;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class NativeRendererAgent {
    /**
     * Height divided by width of an ad image, written by BitmapRatioListener and shared by every
     * load on this agent. While it still equals 1, each load that has an image URL fetches the
     * image to measure it. Once a non-square image has been measured, no further fetches happen.
     */
    float imageRatio = 1.F;
    /**
     * SDK ad objects keyed by request id. An entry lives from a successful load until rendering,
     * release or a lost bid removes it. A second load with the same id replaces the earlier entry.
     */
    final SparseArray<NativeUnifiedADData> nativeAds = new SparseArray<NativeUnifiedADData>();

    /**
     * Returns a new ARGB_8888 copy in which every pixel has the same alpha and keeps its own
     * colour bits; the input bitmap is only read. alpha is a percentage expected to lie from 0 to
     * 100.
     */
    public static Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Integer scaling of the percentage to the 0..255 range: 100 gives 255, 50 gives 127, and
        // 1 gives 2.
        alpha = alpha * 255 / 100;
        for (int i = 0; i < argb.length; i++) {
            // The original alpha byte is masked off, so existing transparency is replaced rather
            // than combined.
            argb[i] = (alpha << 24) | (argb[i] & 0x00FFFFFF);
        }
        return Bitmap.createBitmap(argb, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Breadth-first search over the view tree, so it returns the MediaView closest to the root,
     * and at equal depth the one earliest in child order. It returns null when the tree holds
     * none.
     */
    private MediaView findMediaView(View root) {
        List<View> waitExamineViewList = new ArrayList<View>();
        waitExamineViewList.add(root);
        while (!waitExamineViewList.isEmpty()) {
            final View current = waitExamineViewList.remove(0);
            if (current instanceof MediaView) {
                return (MediaView) current;
            } else if (current instanceof ViewGroup) {
                final ViewGroup currentVG = (ViewGroup) current;
                final int childCount = currentVG.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = currentVG.getChildAt(i);
                    waitExamineViewList.add(child);
                }
            }

        }
        return null;
    }

    /**
     * A null param is ignored. For a bidding request whose ad is still stored (that is, not yet
     * rendered), the SDK is told the ad lost before the entry is dropped. That loss notice is
     * built from the ad's ECPM. A non-bidding entry is simply removed.
     */
    public void releaseAd(final ADParam param) {
        if (param != null) {
            if (param.isBidding() && nativeAds.get(param.getId()) != null) {
                nativeAds.get(param.getId()).sendLossNotification(CommonUtils.getLossNotice(nativeAds.get(param.getId()).getECPM()), 1, "2");
            }
            nativeAds.remove(param.getId());
        }
    }

    public void onAdLoadStart(final ADParam param) {

    }

    /**
     * Each call builds a fresh SDK loader bound to a new UnifiedAdListener for this request.
     * Results therefore arrive later in that listener, not here.
     */
    public void loadAd(final ADParam param) {
        LogUtil.i("ad-gdt", "GDTNativeRendererAgent 广告code = " + param.getCode());
        NativeUnifiedAD adManager = new NativeUnifiedAD(SDKManager.getInstance().getApplication(), param.getCode(), new UnifiedAdListener(this, param));
        // Limits video creatives to a duration window of 5 to 60, in the units the SDK uses for
        // these setters.
        adManager.setMinVideoDuration(5);
        adManager.setMaxVideoDuration(60);
        // Requests a single ad; the listener only ever uses the first element of the returned
        // list.
        adManager.loadData(1);
    }


    /**
     * Precondition: viewGroup must already have layout params, because their width and height size
     * the new container. clickableViews is rebuilt from the moved children. Every style adjustment
     * below runs once, on the container's first global layout.
     */
    final void renderView(ViewGroup viewGroup, List<View> clickableViews, final NativeUnifiedADData adData, final ADParam param, final NativeAdData nativeAdData) {
        ViewGroup.LayoutParams rootLayoutParams = viewGroup.getLayoutParams();
        final NativeAdContainer nativeAdContainer = new NativeAdContainer(SDKManager.getInstance().getApplication());
        // The container copies the root's width and height as they are; for example, MATCH_PARENT
        // by 400 stays MATCH_PARENT by 400.
        FrameLayout.LayoutParams nativeAdContainerLP = new FrameLayout.LayoutParams(rootLayoutParams.width, rootLayoutParams.height);

        nativeAdContainer.setLayoutParams(nativeAdContainerLP);

        // Once rendering starts, the entry is no longer tracked, so a later releaseAd sends no
        // loss notice for it.
        nativeAds.remove(param.getId());

        // Whatever the caller passed in is discarded; the list is refilled in the loop below.
        clickableViews.clear();

        // move every child of the root into the ad container
        for (int i = 0; viewGroup.getChildCount() > 0; i++) {
            // The loop always takes index 0 while i grows, so children keep their order. The first
            // child moved lands at position 0 of the container, the next at 1, and so on until the
            // root is empty.
            View childView = viewGroup.getChildAt(0);
            // The variable now holds the child's own params, so each child keeps its size and
            // gravity inside the container.
            rootLayoutParams = childView.getLayoutParams();
            viewGroup.removeView(childView);
            nativeAdContainer.addView(childView, i, rootLayoutParams);
            // GIF views and views that are already clickable are left out of the list handed to
            // the SDK for click binding.
            if (!(childView instanceof GifBorderView) && !(childView instanceof GifImageView) && !childView.isClickable()) {
                clickableViews.add(childView);
            }
        }
        // After the moves, the container is the root's only child.
        viewGroup.addView(nativeAdContainer);

        // Exposure counts a show on the request and clicks count a click. Status changes feed
        // notifyDownloadStatus, and errors are only logged.
        adData.setNativeAdEventListener(new NativeADEventListenerWithClickInfo() {
            @Override
            public void onADExposed() {
                // 广告曝光时回调
                param.onADShow();
            }

            @Override
            public void onADStatusChanged() {
                // 广告状态发生变化时回调
                notifyDownloadStatus(adData, nativeAdData);
            }

            @Override
            public void onADError(AdError adError) {
                LogUtil.i("ad-gdt", "GDTNativeRendererAgent AdError = " + adError.getErrorMsg());
            }

            @Override
            public void onADClicked(View view) {
                // 广告被点击时回调
                param.onClicked();
            }
        });

        // A non-empty view_json skips all four layout adjustments below. openType and subStyle are
        // compared by calling equals on them directly, so the request must supply both.
        String json = param.getValue("view_json");
        String subStyle = param.getValue("subStyle");
        LogUtil.i("ad-gdt", "subStyle = " + subStyle);
        // Style 3 moves each ImageView directly inside the container to the bottom-left. Its
        // bottom margin is 3/16 of the reference width; for example, 1080 gives 3240 / 16 = 202
        // after integer division.
        if (param.getValue("openType").equals("msg") && subStyle.equals("3") && TextUtils.isEmpty(json)) {
            nativeAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the adjustment runs on the first
                    // layout only and not again on the layout that setLayoutParams requests.
                    nativeAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = 0; i < nativeAdContainer.getChildCount(); i++) {
                        View btnChildView = nativeAdContainer.getChildAt(i);
                        if (btnChildView instanceof ImageView) {
                            DisplayMetrics displayMetrics = SDKManager.getInstance().getApplication().getResources().getDisplayMetrics();
                            int widthPixels = 0;
                            // A positive width param wins; otherwise the shorter screen side is
                            // used, so portrait and landscape give the same value.
                            if (param.getIntValue("width") > 0) {
                                widthPixels = param.getIntValue("width");
                            } else {
                                widthPixels = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                            }

                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            layoutParams.setMargins(0, 0, 0, widthPixels * 3 / 16);
                            btnChildView.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
        }

        // Style 0 follows the same pattern but anchors the image bottom-right, with both a right
        // and a bottom margin.
        if (param.getValue("openType").equals("msg") && subStyle.equals("0") && TextUtils.isEmpty(json)) {
            nativeAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("ad-gdt", "如果是按钮在正下方的样式 = ");
                    nativeAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = 0; i < nativeAdContainer.getChildCount(); i++) {
                        View btnChildView = nativeAdContainer.getChildAt(i);
                        if (btnChildView instanceof ImageView) {
                            LogUtil.i("ad-gdt", "如果是按钮在正下方的样式1 = ");
                            DisplayMetrics displayMetrics = SDKManager.getInstance().getApplication().getResources().getDisplayMetrics();
                            int widthPixels = 0;
                            // Uses the width param if positive, else the shorter screen side.
                            // Example: 1080 gives a right margin of 27 and a bottom margin of 243.
                            if (param.getIntValue("width") > 0) {
                                widthPixels = param.getIntValue("width");
                            } else {
                                widthPixels = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                            }

                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            layoutParams.setMargins(0, 0, widthPixels / 40, widthPixels * 9 / 40);
                            btnChildView.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
        }

        // Style 2 scales from the container's laid-out height instead of a width. For example, a
        // container 640 pixels high gives a bottom margin of 640 * 5 / 64 = 50.
        if (param.getValue("openType").equals("msg") && subStyle.equals("2") && TextUtils.isEmpty(json)) {
            nativeAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    nativeAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = 0; i < nativeAdContainer.getChildCount(); i++) {
                        View btnChildView = nativeAdContainer.getChildAt(i);
                        if (btnChildView instanceof ImageView) {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            // The height is read here, inside the layout callback, because before
                            // the first layout getHeight returns 0.
                            layoutParams.setMargins(0, 0, 0, nativeAdContainer.getHeight() * 5 / 64);
                            btnChildView.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
        }

        // Plaque style, for any subStyle, hides the logo image. It also moves every ImageView
        // directly under the container into the media view container, anchored bottom-right.
        if (param.getValue("openType").equals("plaque") && TextUtils.isEmpty(json)) {
            nativeAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Both views are looked up by id anywhere inside the container. The logo is
                    // optional, but the media view container must exist whenever an ImageView
                    // child is present.
                    View midAdLogo = nativeAdContainer.findViewById(R.id.img_logo);
                    ViewGroup fl_mediaViewContainer = nativeAdContainer.findViewById(R.id.fl_mediaViewContainer);
                    if (midAdLogo != null) {
                        midAdLogo.setVisibility(View.INVISIBLE);
                    }
                    nativeAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = 0; i < nativeAdContainer.getChildCount(); i++) {
                        View btnChildView = nativeAdContainer.getChildAt(i);
                        if (btnChildView instanceof ImageView) {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            // addView rejects a view that still has a parent, so the child is
                            // detached from the container first.
                            if (btnChildView.getParent() != null) {
                                ((ViewGroup) btnChildView.getParent()).removeView(btnChildView);
                            }
                            btnChildView.setLayoutParams(layoutParams);
                            fl_mediaViewContainer.addView(btnChildView, layoutParams);
                            // the next child has moved into this index
                            i--;
                        }
                    }
                }
            });
        }

        // Binds the ad to the container together with the rebuilt clickable list; the layout
        // listeners above are already registered at this point.
        adData.bindAdToView(viewGroup.getContext(),
                nativeAdContainer,
                null,
                clickableViews);

        // Only video ads get a media binding; other pattern types are done after bindAdToView.
        if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            VideoOption.Builder builder = new VideoOption.Builder();

            // Only draw placements auto-play with sound; every other type starts muted. The detail
            // page is disabled, and it is muted as well.
            builder.setAutoPlayMuted(!param.getType().equals("draw"));
            builder.setDetailPageMuted(true);
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
            builder.setEnableDetailPage(false);
            builder.setNeedCoverImage(true);
            builder.setNeedProgressBar(true);
            // The MediaView is found by searching the whole root, which now holds the container.
            // If none exists, null is passed to the SDK.
            adData.bindMediaView(findMediaView(viewGroup),
                    builder.build(), new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() {
                            //视频初始化完成
                            LogUtil.d("ad-gdt", "GDTNativeRendererAgent  ,id=" + param.getId());
                        }

                        @Override
                        public void onVideoLoading() {
                            //视频加载中
                            LogUtil.d("ad-gdt", "GDTNativeRendererAgent onVideoLoading,id=" + param.getId());
                        }

                        @Override
                        public void onVideoReady() {
                            //视频加载成功
                            LogUtil.d("ad-gdt", "GDTNativeRendererAgent onVideoReady,id=" + param.getId());
                            // Each forwarded video event checks for a host media listener first,
                            // because one need not be set. Ready maps to onVideoLoad, and start,
                            // pause and complete map to their host counterparts; the rest are only
                            // logged.
                            if (nativeAdData.getMediaListener() != null) {
                                nativeAdData.getMediaListener().onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoLoaded(int videoDuration) {
                            //视频加载成功
                            LogUtil.d("ad-gdt", "GDTNativeRendererAgent onVideoLoaded,videoDuration=" + videoDuration);
                        }

                        @Override
                        public void onVideoStart() {
                            //视频开始播放
                            LogUtil.d("ad-gdt", "GDTNativeRendererAgent onVideoStart,id=" + param.getId());
                            if (nativeAdData.getMediaListener() != null) {
                                nativeAdData.getMediaListener().onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoPause() {
                            //视频暂停播放
                            LogUtil.d("ad-gdt", "GDTNativeRendererAgent onVideoPause,id=" + param.getId());
                            if (nativeAdData.getMediaListener() != null) {
                                nativeAdData.getMediaListener().onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoResume() {
                            //视频重新播放
                            LogUtil.d("ad-gdt", "GDTNativeRendererAgent onVideoResume,id=" + param.getId());
                        }

                        @Override
                        public void onVideoCompleted() {
                            //视频播放完毕
                            LogUtil.d("ad-gdt", "GDTNativeRendererAgent onVideoCompleted,id=" + param.getId());
                            if (nativeAdData.getMediaListener() != null) {
                                nativeAdData.getMediaListener().onVideoAdComplete();
                            }
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            //视频播放出错
                            LogUtil.d("ad-gdt", "GDTNativeRendererAgent onVideoError,id=" + param.getId() + ",errorCode=" + adError.getErrorCode()
                                    + ",errorMsg=" + adError.getErrorMsg());
                        }

                        @Override
                        public void onVideoStop() {
                            //视频停止播放
                            LogUtil.d("ad-gdt", "GDTNativeRendererAgent onVideoStop,id=" + param.getId());
                        }

                        @Override
                        public void onVideoClicked() {
                            //视频被点击播放
                            LogUtil.d("ad-gdt", "GDTNativeRendererAgent onVideoClicked,id=" + param.getId());
                            // A click on the video counts as an ad click on the request, the same
                            // as onADClicked.
                            param.onClicked();
                        }
                    });
            // Playback is started right after binding, not on exposure.
            adData.startVideo();
        }
    }

    /**
     * Passes the SDK app status on to the download listener: 1 installed, 4 downloading, 8 finished.
     */
    private void notifyDownloadStatus(NativeUnifiedADData adData, NativeAdData nativeAdData) {
        // A null adData is ignored. Status codes other than 1, 4 and 8 are also ignored. Nothing
        // is forwarded when nativeAdData or its download listener is null.
        if (adData == null) {
            return;
        }
        int status = adData.getAppStatus();
        switch (status) {
            case 1:
                // app installed
                if (nativeAdData != null && nativeAdData.getDownloadListener() != null) {
                    nativeAdData.getDownloadListener().appInstalled();
                }
                break;
            case 4:
                // downloading
                if (nativeAdData != null && nativeAdData.getDownloadListener() != null) {
                    // The progress value is passed on exactly as the SDK reports it at this status
                    // change.
                    nativeAdData.getDownloadListener().downloadActive(adData.getProgress());
                }
                break;
            case 8:
                // download finished
                if (nativeAdData != null && nativeAdData.getDownloadListener() != null) {
                    nativeAdData.getDownloadListener().downloadFinished();
                }
                break;
            default:
                break;
        }
    }
}
