/*
 * Wraps banner ads from the UnifiedBannerView SDK for an ad framework that drives them through
 * ADParam and ADContainer. On the bidding path, prepareBanner loads a view early and stores it in
 * bannerViewMap. onADReceive then reports its ECPM as a bid, and showBanner later attaches the
 * stored view. On the non-bidding path, prepareBanner reports success at once, and showBanner
 * creates, loads and attaches the view in one step. Once shown, a view moves out of bannerViewMap
 * into a white wrapper kept in bannerLayouts. closeBanner destroys whichever of the two holds it.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ad.gdt.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

public class GdtBannerAgent extends BiddingNotifier {
    /**
     * The view most recently built by createBannerView; onADReceive reads its request id and APK
     * info URL from this field.
     */
    private UnifiedBannerView bannerView;

    /**
     * White wrapper layouts of shown banners, by param id; closeBanner takes the view to destroy
     * from the wrapper's first child.
     */
    private final SparseArray<FrameLayout> bannerLayouts = new SparseArray<FrameLayout>();

    /**
     * Views loaded but not yet attached, by param id. The entry is removed once the view is placed
     * in a container or closed.
     */
    private final SparseArray<UnifiedBannerView> bannerViewMap = new SparseArray<UnifiedBannerView>();

    /**
     * Width is the full display width, and height is width divided by 6.4. For example, 1080 px
     * gives a 1080x169 box (168.75 rounded).
     */
    private FrameLayout.LayoutParams buildBannerLayoutParams(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        FrameLayout.LayoutParams fl;
        // When the configured orientation is 0, both dimensions are halved: 1080 px gives 540x84
        // (84.375 rounded).
        if (ConfigVigame.getInstance().getScreenOrientation() == 0) {
            fl = new FrameLayout.LayoutParams(size.x / 2, Math.round(size.x / 6.4f / 2));
        } else {
            fl = new FrameLayout.LayoutParams(size.x, Math.round(size.x / 6.4f));
        }
        fl.gravity = Gravity.CENTER;
        return fl;
    }


    /**
     * Builds the view on the SDK's current activity with the param's code, starts loading it, and
     * stores it under the param id. That entry is how onADReceive, showBanner, sendLoss and
     * closeBanner find the view.
     */
    private void createBannerView(final ADParam adParam) {

        bannerView = new UnifiedBannerView(SDKManager.getInstance().getCurrentActivity(), adParam.getCode(), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // A non-bidding view is only created inside showBanner, so its load failure is an
                // open failure. A bidding failure is a load failure, which leaves no price for the
                // bid round.
                if (!adParam.isBidding()) {
                    LogUtil.d("ad-gdt", "GDTUnifiedAgent" + "     unified banner load fail,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                    adParam.openFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                } else {
                    LogUtil.d("ad-gdt", "GDTUnifiedAgent" + "     unified banner load fail,errorCode=" + adParam.getSid() + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                    adParam.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                }
            }

            @Override
            public void onADReceive() {
                LogUtil.d("ad-gdt", "GDTUnifiedAgent" + "     unified banner load success");

                // The request id is copied and the event is reported only when the SDK returns a
                // non-empty request_id.
                if (bannerView != null && bannerView.getExtraInfo() != null && !TextUtils.isEmpty((String) bannerView.getExtraInfo().get("request_id"))) {
                    adParam.setExtraInfo("request_id", (String) bannerView.getExtraInfo().get("request_id"));
                    String url = bannerView.getApkInfoUrl();
                    LogUtil.d("ad-gdt", "GDT url" + url);
                    AdReportUtil.reportEvent(adParam, url);
                }
                // Only bidding loads go into an auction; non-bidding views are attached by
                // showBanner right after creation.
                if (adParam.isBidding()) {
                    UnifiedBannerView unifiedBannerView = bannerViewMap.get(adParam.getId());
                    if (unifiedBannerView == null) {
                        adParam.setStatusLoadFail("", "unifiedBannerView==null");
                        return;
                    }
                    adParam.setBiddingResult(new ADParam.BiddingResult() {
                        @Override
                        public void onWin() {
                            LogUtil.d("ad-gdt", "GDTUnifiedAgent" + "     unified banner bid onWin");
                            adParam.setStatusLoadSuccess();
                        }

                        @Override
                        public void onFail() {
                            LogUtil.d("ad-gdt", "GDTUnifiedAgent" + "     unified banner bid onFail");
                            sendLoss(bannerViewMap, adParam);
                        }
                    });
                    // An ECPM of -1 is treated as no price, so the load fails with a message
                    // asking whether the bid source is misconfigured, instead of bidding.
                    if (unifiedBannerView.getECPM() != -1) {
                        adParam.biddingLoaded(unifiedBannerView.getECPM());
                    } else {
                        adParam.setStatusLoadFail("", "请检查一下bid源是否配错");
                    }
                }
            }

            @Override
            public void onADExposure() {
                // Exposure, not load, marks the open as successful on both paths.
                LogUtil.d("ad-gdt", "GDTUnifiedAgent" + "     unified banner show");
                adParam.onADShow();
                adParam.openSuccess();
            }

            @Override
            public void onADClosed() {
                LogUtil.d("ad-gdt", "GDTUnifiedAgent" + "     unified banner close");
                // An SDK-side close goes through closeBanner, so the view is destroyed and dropped
                // from whichever map holds it.
                closeBanner(adParam);
            }

            @Override
            public void onADClicked() {
                LogUtil.d("ad-gdt", "GDTUnifiedAgent" + "     unified banner clicked");
                adParam.onClicked();
            }

            @Override
            public void onADLeftApplication() {

            }
        });
        bannerView.loadAD();
        bannerViewMap.put(adParam.getId(), bannerView);
    }

    /**
     * Passes the stored views and this param to the inherited sendLoss; the views are not touched
     * here.
     */
    public void requestBanner(ADParam adParam) {
        sendLoss(bannerViewMap, adParam);
    }

    public void showBanner(final ADParam adParam, ADContainer adContainer) {

        if (adContainer == null || adContainer.getActivity() == null) {
            adParam.openFail("", "container or container's activity is null");
            LogUtil.i("ad-gdt", "GDTUnifiedAgent" + "     container or container's activity is null");
            return;
        }

        // A non-bidding view is created and loaded here. A bidding view was already loaded by
        // prepareBanner, and showing it reports a win.
        if (!adParam.isBidding()) {
            createBannerView(adParam);
        } else {
            sendWin(bannerViewMap, adParam);
        }
        // A bidding view that was closed before it was shown is no longer stored.
        if (bannerViewMap.get(adParam.getId()) == null) {
            adParam.openFail("", "unifiedBannerView==null");
            return;
        }
        // The wrapper gets a fixed id and a white background, and the banner is sized by
        // buildBannerLayoutParams inside it.
        FrameLayout bannerContainer = new FrameLayout(adContainer.getActivity());
        bannerContainer.setBackgroundColor(Color.WHITE);
        bannerContainer.setId(R.id.dn_id_banner);
        bannerContainer.addView(bannerViewMap.get(adParam.getId()), buildBannerLayoutParams(adContainer.getActivity()));

        adContainer.addADView(bannerContainer, "banner");
        // Ownership passes from bannerViewMap to bannerLayouts once attached, so a later close
        // destroys the view through its wrapper.
        bannerViewMap.remove(adParam.getId());
        bannerLayouts.put(adParam.getId(), bannerContainer);
    }

    public void closeBanner(ADParam adParam) {
        // A shown view is no longer in the map; it is the only child of its banner layout.
        if (bannerLayouts.get(adParam.getId()) != null) {
            ((UnifiedBannerView) bannerLayouts.get(adParam.getId()).getChildAt(0)).destroy();
        }
        UIConmentUtil.removeView(bannerLayouts.get(adParam.getId()));
        bannerLayouts.remove(adParam.getId());
        // Only views not yet shown remain in the map.
        if (bannerViewMap.get(adParam.getId()) != null) {
            bannerViewMap.get(adParam.getId()).destroy();
        }
        bannerViewMap.remove(adParam.getId());
        // The closed status is set even when neither map held anything for this id.
        adParam.setStatusClosed();
    }

    /**
     * A bidding banner must load now so its price can join the bid. A non-bidding banner is
     * reported ready immediately, and its real load waits for showBanner.
     */
    public void prepareBanner(ADParam adParam) {
        if (adParam.isBidding()) {
            createBannerView(adParam);
        } else {
            adParam.setStatusLoadSuccess();
        }
    }
}
