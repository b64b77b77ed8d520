/*
 * When the host registers the plaque's view, a bidding ad is sent a win notice priced by
 * CommonUtils.getSecondWinNotice from its cached "price" extra. The dislike callback is bound only
 * if the binder supplies a layout view.
 */
package com.ad.headline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.util.CommonUtils;

import java.util.List;

/**
 * 注册广告视图时上报竞价胜出，并绑定 dislike 回调
 */
class PlaqueRegisterListener implements NativeData.RegisterViewListener {
    /**
     * Supplies the ADParam, the adCache through plaqueAd, and the express ad that the dislike
     * callback is bound to.
     */
    final PlaqueInteractionListener interactionListener;

    PlaqueRegisterListener(PlaqueInteractionListener interactionListener) {
       this.interactionListener = interactionListener;
    }
    @Override
    public void registerAd(ViewBinder viewBinder, List<View> list, FrameLayout.LayoutParams params) {

        View  loayView = viewBinder.getLoayView();
        if(interactionListener.loadListener.adParam.isBidding()){
            // The ad is read from adCache by ADParam id, so the entry put there by
            // PlaqueLoadListener must still be present when the view is registered.
            interactionListener.loadListener.plaqueAd.adCache.get(interactionListener.loadListener.adParam.getId()).win((double) CommonUtils.getSecondWinNotice((Integer)interactionListener.loadListener.plaqueAd.adCache.get(interactionListener.loadListener.adParam.getId()).getMediaExtraInfo().get("price")));
        }
        // Without a layout view no dislike callback is bound; the win notice above is sent either
        // way.
        if(loayView!=null){
            interactionListener.loadListener.plaqueAd.bindDislike(interactionListener.expressAd,(ViewGroup) loayView, interactionListener.loadListener.adParam);
        }
    }
}
