/*
 * Initialises the Kuaishou SDK at most once, guarded by the public static init flag, so later
 * calls do nothing whatever app id they pass.
 */
package com.brilavan.ad.ADAgents;

import android.app.Application;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

public class KSInit {

    public static boolean init;
    public static void initKsSDK(Application application,String appid){
        if (!init) {
            KsAdSDK.init(application, new SdkConfig.Builder()
                    .appId(appid)
                    .showNotification(true)
                    .debug(true)
                    .build());
            init = true;
            KsAdSDK.getSDKVersion();

        }
    }
}
