package com.norneVio.ADAgents;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.qq.e.comm.managers.GDTAdSdk;

/**
 * Initialises the GDT SDK with the app id before a splash is opened.
 */
public class GdtInitializer {

    public static void init(String appId) {
        // The id is logged before init, so the value in use shows up in the log even if the SDK's
        // init throws.
        LogUtil.i("ad-gdt", "GdtInitializer init appId = " + appId);
        GDTAdSdk.init(CoreManager.getInstance().getContext(), appId);
    }
}
