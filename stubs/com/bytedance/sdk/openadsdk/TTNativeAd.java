/*
 * Stand-in for the Headline ad SDK (see TTAdSdk): an ad that the app renders itself.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTNativeAd extends StandInAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    TTNativeAd(AdSlot slot) {
        super(slot);
    }
}
