/*
 * Reads two values for request parameters: the Android ID from the system's secure settings, and
 * the app type from the manifest meta-data.
 */
package com.brilavan.core.kinetic.common.param;

import android.provider.Settings;

import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.jni.MmChnlManager;

public class Utils {

    public static String get_androidid() {
        // Uses the context held by CoreManager.
        return Settings.Secure.getString(CoreManager.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The app's type, from the manifest meta-data app_type.
     */
    public static String get_app_type() {
        // Null when the key or the meta-data bundle is absent.
        return MmChnlManager.getValueForKey("app_type");
    }
}
