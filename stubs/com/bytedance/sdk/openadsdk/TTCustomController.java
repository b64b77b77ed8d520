/*
 * Stand-in for the Headline ad SDK (see TTAdSdk): what the app lets the SDK read, which the app
 * overrides.
 */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public boolean alist() {
        return true;
    }
}
