/*
 * Sends bidding outcome notices to the ad SDK objects in com.qq.e that a subclass keeps in its own
 * SparseArray, keyed by request id. Both methods look up the cached ad by the param's id and pick
 * its type by the runtime simple class name. Each then casts the ad and calls the SDK's loss or
 * win notification with that ad's own eCPM. Only requests flagged as bidding are notified.
 * sendLoss always drops the cache entry, while sendWin leaves removal to the caller.
 */
package com.norneVio.ADAgents;

import android.util.SparseArray;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;

public class BiddingNotifier {
    public BiddingNotifier() {

    }

    /**
     * Loss always removes the entry, even for non-bidding requests or a missing ad. A null param
     * does nothing.
     */
    public void sendLoss(SparseArray adCache, ADParam param) {
        if (param != null) {
            // The cache is raw, so the entry comes back as Object; its real type is recovered from
            // the class name below.
            Object ad = adCache.get(param.getId());
            if (ad != null) {
                LogUtil.i("ad-gdt", param.getSid() + "-fail getSimpleName"+ad.getClass().getSimpleName());
                LogUtil.i("ad-gdt", param.getSid() + "-fail getName="+ad.getClass().getName());
            }
            if (param.isBidding() && ad != null) {
                // Matching uses the exact simple class name, so a subclass of these SDK types
                // falls to default and gets no notice. Each cast relies on the name having matched
                // that exact class.
                switch (ad.getClass().getSimpleName()) {
                    case "UnifiedInterstitialAD":
                        LogUtil.e("ad-gdt","UnifiedInterstitialAD该类型");
                        UnifiedInterstitialAD unifiedInterstitialAD = (UnifiedInterstitialAD) ad;
                        // The loss price comes from CommonUtils.getLossNotice applied to this ad's
                        // eCPM. The arguments 1 and "2" are the same for every ad type.
                        unifiedInterstitialAD.sendLossNotification(CommonUtils.getLossNotice(unifiedInterstitialAD.getECPM()), 1, "2");
                        break;
                    case "UnifiedBannerView":
                        UnifiedBannerView unifiedBannerView = (UnifiedBannerView) ad;
                        unifiedBannerView.sendLossNotification(CommonUtils.getLossNotice(unifiedBannerView.getECPM()), 1, "2");
                        LogUtil.e("ad-gdt","UnifiedBannerView该类型");
                        break;
                    case "RewardVideoAD":
                        LogUtil.e("ad-gdt","RewardVideoAD该类型");
                        RewardVideoAD rewardVideoAD = (RewardVideoAD) ad;
                        rewardVideoAD.sendLossNotification(CommonUtils.getLossNotice(rewardVideoAD.getECPM()), 1, "2");
                        break;
                    case "NativeExpressADView":
                        NativeExpressADView nativeExpressADView = (NativeExpressADView) ad;
                        nativeExpressADView.sendLossNotification(CommonUtils.getLossNotice(nativeExpressADView.getECPM()), 1, "2");
                        LogUtil.e("ad-gdt","NativeExpressADView该类型");
                        break;
                    case "SplashAD":
                        LogUtil.e("ad-gdt","SplashAD该类型");
                        SplashAD splashAD = (SplashAD) ad;
                        splashAD.sendLossNotification(CommonUtils.getLossNotice(splashAD.getECPM()), 1, "2");
                        break;
                    default:
                        LogUtil.e("ad-gdt","los但没有该类型，请检查代码"+ ad.getClass().getSimpleName());
                }
            }

            // Removal comes after the notice, so the ad is still reachable above. Any later lookup
            // of this id finds nothing.
            adCache.remove(param.getId());
        }
    }

    /**
     * Mirrors sendLoss but reports the ad's own eCPM as the winning price. It does not remove the
     * entry, so a caller that needs the slot freed must remove it itself, as openCachedSplash
     * does. A null param does nothing.
     */
    public void sendWin(SparseArray adCache, ADParam param) {
        if (param != null) {
            Object ad = adCache.get(param.getId());
            if (ad != null) {
                LogUtil.i("ad-gdt", param.getSid() + "-win getSimpleName="+ad.getClass().getSimpleName());
                LogUtil.i("ad-gdt", param.getSid() + "-win getName="+ad.getClass().getName());
            }
            if (param.isBidding() && ad != null) {
                // This uses the same exact-class-name dispatch as sendLoss; an unmatched type is
                // only logged.
                switch (ad.getClass().getSimpleName()) {
                    case "UnifiedInterstitialAD":
                        UnifiedInterstitialAD unifiedInterstitialAD = (UnifiedInterstitialAD) ad;
                        unifiedInterstitialAD.sendWinNotification(unifiedInterstitialAD.getECPM());
                        break;
                    case "UnifiedBannerView":
                        UnifiedBannerView unifiedBannerView = (UnifiedBannerView) ad;
                        unifiedBannerView.sendWinNotification(unifiedBannerView.getECPM());
                        break;
                    case "RewardVideoAD":
                        RewardVideoAD rewardVideoAD = (RewardVideoAD) ad;
                        rewardVideoAD.sendWinNotification(rewardVideoAD.getECPM());
                        break;
                    case "NativeExpressADView":
                        NativeExpressADView nativeExpressADView = (NativeExpressADView) ad;
                        nativeExpressADView.sendWinNotification(nativeExpressADView.getECPM());
                        break;
                    case "SplashAD":
                        SplashAD splashAD = (SplashAD) ad;
                        splashAD.sendWinNotification(splashAD.getECPM());
                        break;
                    default:
                        LogUtil.e("ad-gdt","win但没有该类型，请检查代码"+ ad.getClass().getSimpleName());
                }
            }
        }
    }
}
