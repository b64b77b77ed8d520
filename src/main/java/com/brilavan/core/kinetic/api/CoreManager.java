/*
 * Holds the application for core utilities such as SPUtil and ADParam's event sending. Every
 * getter returns null until init runs.
 */
package com.brilavan.core.kinetic.api;

import android.app.Application;
import android.content.Context;

public class CoreManager {

    private static final CoreManager instance = new CoreManager();

    private Application application;

    public static CoreManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns the same object as getApplication.
     */
    public Context getContext() {
        return application;
    }
}
