/*
 * Stand-in for the Headline ad SDK (see TTAdSdk): whether an ad is loaded to show now or ahead.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
