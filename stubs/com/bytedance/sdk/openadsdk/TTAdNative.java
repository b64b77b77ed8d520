/*
 * Stand-in for the Headline ad SDK (see TTAdSdk): loads ads. Every answer is posted to the main
 * looper; a request fills with one ad for any code id but an empty one or "0", which gets the
 * error callback.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    static final int NO_AD = -1;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private static String noAd(AdSlot slot) {
        return "no ad for code id '" + slot.codeId + "'";
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.fills(slot.codeId)) {
                    listener.onError(NO_AD, noAd(slot));
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                ads.add(new TTNativeExpressAd(context, slot));
                listener.onNativeExpressAdLoad(ads);
            }
        }, 0);
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.fills(slot.codeId)) {
                    listener.onError(NO_AD, noAd(slot));
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                ads.add(new TTFeedAd(context, slot));
                listener.onFeedAdLoad(ads);
            }
        }, 0);
    }

    /** Answers at once, so the timeout never runs out. */
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.fills(slot.codeId)) {
                    listener.onSplashLoadFail(new CSJAdError(NO_AD, noAd(slot)));
                    return;
                }
                listener.onSplashLoadSuccess();
                // Load and render success come in one turn with no render step between them; the
                // SDK can report a render failure after a load success.
                listener.onSplashRenderSuccess(new CSJSplashAd(context, slot));
            }
        }, 0);
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.fills(slot.codeId)) {
                    listener.onError(NO_AD, noAd(slot));
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(slot);
                listener.onRewardVideoAdLoad(ad);
                // The cache notice comes in the same turn as the load; the SDK sends it only once
                // the video has downloaded.
                listener.onRewardVideoCached(ad);
            }
        }, 0);
    }
}
