package com.brilavan.core.kinetic.autotest;

import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

/**
 * Logs a shown ad's request for an automated test run.
 */
public class AutoTestFileUtils {

    /**
     * Writes nothing unless the manifest turns automated testing on. A null map is logged as
     * "null".
     */
    public static void writeLog(HashMap<String, String> params) {
        if (ClientConfig.getInstance().isAutomatedTest()) {
            LogUtil.i("AutoTest", String.valueOf(params));
        }
    }
}
