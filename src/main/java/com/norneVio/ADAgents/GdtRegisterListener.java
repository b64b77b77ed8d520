/*
 * When the host registers the rendered ad into a non-null container, sends the win notification
 * with the ECPM of the view stored under the param id. It then removes that entry from the
 * loader's map and attaches a LayoutWidthListener, which records the container's width once it is
 * laid out. A null container does nothing.
 */
package com.norneVio.ADAgents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.brilavan.ad.nat.NativeData;

import java.util.List;

class GdtRegisterListener implements NativeData.RegisterListener {
    final GdtNativeExpressListener listener;
    final NativeExpressADView view;

    GdtRegisterListener(GdtNativeExpressListener listener, NativeExpressADView nativeExpressADView) {
        this.listener = listener;
        this.view = nativeExpressADView;
    }

    @Override
    public void registerAd(ViewGroup messageView, List<View> clickList, FrameLayout.LayoutParams params) {
        if (messageView != null) {

            view.sendWinNotification(listener.loader.nativeViews.get(listener.param.getId()).getECPM());
            listener.loader.nativeViews.remove(listener.param.getId());

            messageView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this, messageView));
        }
    }
}
