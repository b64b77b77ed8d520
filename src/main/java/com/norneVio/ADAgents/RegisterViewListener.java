/*
 * Runs when the host registers its layout for one loaded ad. For a bidding request, it first tells
 * the SDK the ad won at its own ECPM. It then renders through the agent if the layout already has
 * a parent. Otherwise it schedules a single retry 200 ms later.
 */
package com.norneVio.ADAgents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

class RegisterViewListener implements NativeData.RegisterViewListener {
    RegisterViewListener(UnifiedAdListener unifiedListener, NativeUnifiedADData adData, NativeAdData nativeAdData) {
        this.unifiedListener = unifiedListener;
        this.adData = adData;
        this.nativeAdData = nativeAdData;
    }

    final UnifiedAdListener unifiedListener;
    final NativeUnifiedADData adData;
    final NativeAdData nativeAdData;

    @Override
    public void registerAd(ViewBinder binder, List<View> clickableViews, FrameLayout.LayoutParams params) {
        // The layout is cast to ViewGroup for rendering, so the binder must supply one.
        View view = binder.getLoayView();
        LogUtil.i("ad-gdt", "GDTNativeRendererAgent registerAd");

        if (unifiedListener.param.isBidding()) {
            adData.sendWinNotification(adData.getECPM());
        }
        if (view.getParent() == null) {
            view.postDelayed(new RegisterViewRetryTask(this, view, clickableViews), 200);
        } else {
            unifiedListener.agent.renderView((ViewGroup) view, clickableViews, adData, unifiedListener.param, nativeAdData);
        }
    }
}
