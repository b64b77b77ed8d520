/*
 * Stand-in for the Kuaishou ad SDK's loader (see KsAdSDK). Every answer is posted to the main
 * looper: a position id of 0 gets the error callback, any other position fills with the scene's
 * number of ads (none while KsAdSDK.emptyFill is set).
 */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Fills every load from local fakes and makes no network request, unlike the real SDK, which asks
 * its ad service. answer posts each result to the main looper, so listeners run later even when
 * load is called on the main thread. A posId of 0 always gets onError with NO_AD. Any other posId
 * gets scene.adNum ads, or an empty list while KsAdSDK.emptyFill is set. The interstitial,
 * full-screen and reward loads call their result callback just before their load callback, with
 * the same ads. The splash load always reports 1 in onRequestResult.
 */
public class KsLoadManager {

    /** The error code of a position with no ad. */
    static final int NO_AD = 204;

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        answer(scene, listener::onError, () -> listener.onDrawAdLoad(serve(scene, s -> new KsDrawAd())));
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        answer(scene, listener::onError, () -> listener.onFeedAdLoad(serve(scene, KsFeedAd::new)));
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        answer(scene, listener::onError, () -> listener.onNativeAdLoad(serve(scene, KsNativeAd::new)));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsInterstitialAd> ads = serve(scene, s -> new KsInterstitialAd());
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsFullScreenVideoAd> ads = serve(scene, s -> new KsFullScreenVideoAd());
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        answer(scene, listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(serve(scene, s -> new KsSplashScreenAd()).get(0));
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsRewardVideoAd> ads = serve(scene, s -> new KsRewardVideoAd());
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    private static void answer(KsScene scene, BiConsumer<Integer, String> error, Runnable fill) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (scene.posId == 0) {
                Log.i(KsAdSDK.TAG, "position 0: no ad");
                error.accept(NO_AD, "no ad for position 0");
            } else {
                fill.run();
            }
        });
    }

    private static <T> List<T> serve(KsScene scene, Function<KsScene, T> make) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; !KsAdSDK.emptyFill && i < scene.adNum; i++) {
            ads.add(make.apply(scene));
        }
        Log.i(KsAdSDK.TAG, "position " + scene.posId + ": " + ads.size() + " ad(s)");
        return ads;
    }
}
