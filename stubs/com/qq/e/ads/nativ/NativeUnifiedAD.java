/*
 * Stand-in for the GDT SDK's self-rendered native ad loader (see GDTAdSdk).
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {

    private final String code;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String code, NativeADUnifiedListener listener) {
        this.code = code;
        this.listener = listener;
    }

    /**
     * Empty body, so the duration bounds are ignored here, while the GDT SDK uses them to filter
     * the video ads it returns.
     */
    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void loadData(final int count) {
        final AdError error = GDTAdSdk.noFill(code);
        GDTAdSdk.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(code));
            }
            listener.onADLoaded(ads);
        });
    }
}
