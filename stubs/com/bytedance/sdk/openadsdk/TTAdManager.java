/*
 * Stand-in for the Headline ad SDK (see TTAdSdk): hands out the loader of ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
