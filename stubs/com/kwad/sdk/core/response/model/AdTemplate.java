/*
 * Stand-in for the Kuaishou ad SDK's ad template (see com.kwad.sdk.api.KsAdSDK): only its load
 * event, counted per position code and logged.
 */
package com.kwad.sdk.core.response.model;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AdTemplate {

    private static final Map<String, Integer> loads = new HashMap<>();

    public static synchronized void tjEvent(String code) {
        int count = loads.merge(code, 1, Integer::sum);
        Log.i("KsAdSDK", "load event " + count + " for " + code);
    }
}
