/*
 * Handles the ADParam's native-close event for a plaque ad by removing its adCache entry and
 * destroying the express ad. When the interaction listener holds no ad, nothing happens.
 */
package com.ad.headline;

import com.norneVio.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

class PlaqueCloseListener implements ADParam.NativeDataColseListener {
    final PlaqueInteractionListener interactionListener;

    PlaqueCloseListener(PlaqueInteractionListener interactionListener) {
       this.interactionListener = interactionListener;
    }
    @Override
    public void nativeClose() {
        // The cache entry goes before destroy, so releaseAd and the bidding fail path later find
        // no entry and send no loss for this ad.
        if(interactionListener.expressAd!=null){
            interactionListener.loadListener.plaqueAd.adCache.remove(interactionListener.loadListener.adParam.getId());
            interactionListener.expressAd.destroy();
            LogUtil.i(HeadlineAdapter.TAG, "nativeUnifiedADData  destroy");
        }
    }
}
