/*
 * Stand-in for the Kuaishou ad SDK's loss notice (see com.kwad.sdk.api.KsAdSDK): the price that
 * won over the ad.
 */
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {

    public int winEcpm;
}
