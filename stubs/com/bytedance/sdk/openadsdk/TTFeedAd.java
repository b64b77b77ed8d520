/*
 * Stand-in for the Headline ad SDK (see TTAdSdk): a feed ad the app renders from its texts and
 * images. It serves the creative kind of TTAdSdk.imageMode and no logo of its own; its images sit
 * at addresses that don't resolve, as no ad server is behind it. The views the app registers
 * report clicks, and the exposure comes when the app's layout is attached; a video ad's own view
 * plays through once attached.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAd extends TTNativeAd {

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    private final Context context;
    private final int imageMode = TTAdSdk.imageMode;
    private final String address;
    private View adView;
    private VideoAdListener videoListener;

    TTFeedAd(Context context, AdSlot slot) {
        super(slot);
        this.context = context;
        address = "https://ads.headline.invalid/" + slot.codeId + "/";
    }

    public String getTitle() {
        return "Headline ad " + slot.codeId;
    }

    public String getDescription() {
        return "A stand-in feed ad";
    }

    public String getButtonText() {
        return "Open";
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public TTImage getIcon() {
        return new TTImage(address + "icon.png");
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        int count = imageMode == 4 ? 3 : 1;
        for (int i = 0; i < count; i++) {
            images.add(new TTImage(address + "image" + i + ".jpg"));
        }
        return images;
    }

    public int getImageMode() {
        return imageMode;
    }

    /** The video's view; null for an image ad. */
    public View getAdView() {
        if (adView == null && (imageMode == 5 || imageMode == 15)) {
            adView = new FrameLayout(context);
            adView.setBackgroundColor(Color.BLACK);
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    TTAdSdk.post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoListener != null) {
                                videoListener.onVideoLoad(TTFeedAd.this);
                                videoListener.onVideoAdStartPlay(TTFeedAd.this);
                                // Load, start and complete come together, with no progress, pause
                                // or error; the SDK reports progress while the video plays.
                                videoListener.onVideoAdComplete(TTFeedAd.this);
                            }
                        }
                    }, 0);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return adView;
    }

    public void setVideoAdListener(VideoAdListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           List<View> creativeClickViews, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    TTAdSdk.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdClicked(v, TTFeedAd.this);
                        }
                    }, 0);
                }
            });
        }
        for (View view : creativeClickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    TTAdSdk.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdCreativeClick(v, TTFeedAd.this);
                        }
                    }, 0);
                }
            });
        }
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTFeedAd.this);
            }
        };
        // Attachment alone counts as the show, even when the container is hidden or scrolled away;
        // the SDK checks that the ad is visible on screen before reporting it.
        if (container.isAttachedToWindow()) {
            TTAdSdk.post(show, 0);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    TTAdSdk.post(show, 0);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
