package com.brilavan.core.kinetic.autotest;

import com.brilavan.core.kinetic.jni.MmChnlManager;

public class ClientConfig {

    private static final ClientConfig instance = new ClientConfig();

    public static ClientConfig getInstance() {
        return instance;
    }

    /**
     * True when the app's manifest sets the meta-data automated_test to true.
     */
    public boolean isAutomatedTest() {
        // parseBoolean ignores case and gives false for null, so a missing key turns the test mode
        // off.
        return Boolean.parseBoolean(MmChnlManager.getValueForKey("automated_test"));
    }
}
