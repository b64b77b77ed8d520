/*
 * Stand-in for the Kuaishou ad SDK's self-rendered native ad (see KsAdSDK). It serves the kind set
 * in KsAdSDK when it loaded: a video (with a cover and a view that plays when attached), one image
 * or a group of three. An app ad (interaction type 1) has an action text, a page ad none. The views
 * the host registers report clicks, and the ad shows once their container is attached.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A fake self-rendered native ad that copies KsAdSDK.materialType and interactionType when it is
 * built, so later changes to those fields leave built ads as they are. A single image (type 2)
 * gets one image and an image group (type 3) gets three. Every other type gets none, and only type
 * 1 has a cover and a video view. Its texts and image addresses are made from the position id.
 * registerViewForInteraction posts a click for each registered view, and posts onAdShow at once or
 * on the container's first attach. It never calls the download listener, handleDownloadDialog or
 * the download-tips callbacks.
 */
public class KsNativeAd extends StandInAd {

    public interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long posId;
    private final int materialType = KsAdSDK.materialType;
    private final int interactionType = KsAdSDK.interactionType;
    private final List<KsImage> images = new ArrayList<>();
    private VideoPlayListener videoPlayListener;
    private KsAppDownloadListener downloadListener;

    KsNativeAd(KsScene scene) {
        posId = scene.posId;
        int count = materialType == 2 ? 1 : materialType == 3 ? 3 : 0;
        for (int i = 0; i < count; i++) {
            images.add(new KsImage(url("image" + i)));
        }
    }

    private String url(String name) {
        return "https://ad.stand-in.invalid/" + posId + "/" + name + ".png";
    }

    public String getAppName() {
        return "App " + posId;
    }

    public String getAdDescription() {
        return "Stand-in ad of position " + posId;
    }

    public String getActionDescription() {
        return interactionType == 1 ? "Install App " + posId : null;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public int getMaterialType() {
        return materialType;
    }

    public String getAppIconUrl() {
        return url("icon");
    }

    public String getAdSourceLogoUrl(int style) {
        return url("logo" + style);
    }

    public List<KsImage> getImageList() {
        return images;
    }

    public KsImage getVideoCoverImage() {
        return materialType == 1 ? new KsImage(url("cover")) : null;
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        videoPlayListener = listener;
    }

    /** The video's view, or null when the ad is no video. */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        if (materialType != 1) {
            return null;
        }
        return new AdView(context, AdView.VIDEO_SECONDS, false, new AdView.Events() {
            @Override
            public void shown() {
                videoPlayListener.onVideoPlayReady();
                videoPlayListener.onVideoPlayStart();
            }

            @Override
            public void ended(boolean skipped) {
                videoPlayListener.onVideoPlayComplete();
            }
        });
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> handler.post(() -> listener.onAdClicked(v, this)));
        }
        Runnable shown = () -> listener.onAdShow(this);
        if (container.isAttachedToWindow()) {
            handler.post(shown);
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                handler.post(shown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
