package com.brilavan.core.common.router.service;

import android.content.Context;

import java.util.HashMap;

/**
 * The app's stats service, which receives the ad events.
 */
public interface TjManagerService {

    /**
     * The context is CoreManager's application, null until it is initialised.
     */
    void event(Context context, String eventId, HashMap<String, String> values);
}
