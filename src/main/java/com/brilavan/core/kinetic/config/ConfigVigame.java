/*
 * One shared instance answers two display questions: the current screen orientation as a 0/1 flag,
 * and a plain splash view made from the app's launcher icon.
 */
package com.brilavan.core.kinetic.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.brilavan.core.kinetic.api.CoreManager;

public class ConfigVigame {

    private static final ConfigVigame instance = new ConfigVigame();

    public static ConfigVigame getInstance() {
        return instance;
    }

    /**
     * 0 in landscape, 1 in portrait.
     */
    public int getScreenOrientation() {
        // Any orientation other than landscape, including undefined, maps to 1.
        return CoreManager.getInstance().getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    /**
     * The app's own splash shown under a splash ad: its icon, centred.
     */
    public View createSplashView(Activity activity, boolean fullScreen) {
        ImageView view = new ImageView(activity);
        view.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        // FIT_XY stretches the icon over the whole view when fullScreen; CENTER_INSIDE keeps its
        // aspect and only shrinks it.
        view.setScaleType(fullScreen ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }
}
