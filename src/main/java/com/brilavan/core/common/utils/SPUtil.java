/*
 * Reads and writes ints in private preference files through CoreManager's context, so
 * CoreManager.init must have run first.
 */
package com.brilavan.core.common.utils;

import android.content.Context;

import com.brilavan.core.kinetic.api.CoreManager;

/**
 * Values kept across runs in the app's SharedPreferences.
 */
public class SPUtil {

    public static int getInt(String file, String key, int defValue) {
        return CoreManager.getInstance().getContext().getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void setInt(String file, String key, int value) {
        // apply writes to disk in the background, but a later getInt in the same process already
        // sees the value.
        CoreManager.getInstance().getContext().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
