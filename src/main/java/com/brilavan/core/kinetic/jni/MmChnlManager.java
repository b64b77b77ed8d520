/*
 * Looks up one manifest meta-data value by key through the package manager and returns it as a
 * string, or null when the key or the bundle is missing.
 */
package com.brilavan.core.kinetic.jni;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brilavan.core.kinetic.api.CoreManager;

/**
 * The channel's settings, read from the app's manifest meta-data.
 */
public class MmChnlManager {

    public static String getValueForKey(String key) {
        try {
            Context context = CoreManager.getInstance().getContext();
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none; values may be booleans or numbers,
            // so String.valueOf turns true into "true".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package only prints the trace, and the method then returns null.
            e.printStackTrace();
        }
        return null;
    }
}
