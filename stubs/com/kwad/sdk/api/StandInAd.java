/*
 * Stand-in for the Kuaishou ad SDK (see KsAdSDK): what its bidding ads share. Each bids the price
 * served when it loaded and keeps, and logs, the win and loss notices the host sends back.
 */
package com.kwad.sdk.api;

import android.util.Log;

import com.kwad.sdk.api.model.AdExposureFailedReason;

abstract class StandInAd {

    private final int ecpm = KsAdSDK.ecpm;
    /** The win notice: the price the ad is charged, 0 until told. */
    public int bidEcpm;
    /** The last loss notice: its reason and the price that won, 0 until told. */
    public int lossReason;
    public int lossWinEcpm;

    public int getECPM() {
        return ecpm;
    }

    /**
     * Only logged here; the Kuaishou SDK reports the price.
     */
    public void setBidEcpm(int price) {
        bidEcpm = price;
        Log.i(KsAdSDK.TAG, getClass().getSimpleName() + " won at " + price);
    }

    public void reportAdExposureFailed(int reason, AdExposureFailedReason failedReason) {
        lossReason = reason;
        lossWinEcpm = failedReason.winEcpm;
        Log.i(KsAdSDK.TAG, getClass().getSimpleName() + " lost (" + reason + ") to " + lossWinEcpm);
    }
}
