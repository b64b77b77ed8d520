/*
 * Keeps one shared map from platform name to init result. A platform that has never been set reads
 * as not initialised, and a later call replaces the earlier result.
 */
package com.brilavan.ad.common;

import java.util.HashMap;

/**
 * Records which networks' SDKs have initialised.
 */
public class ADManager {

    private static final ADManager instance = new ADManager();

    private final HashMap<String, Boolean> initStates = new HashMap<>();

    public static ADManager getInstance() {
        return instance;
    }

    public void setADInitState(boolean success, String platform) {
        initStates.put(platform, success);
    }

    public boolean isADInit(String platform) {
        return Boolean.TRUE.equals(initStates.get(platform));
    }
}
