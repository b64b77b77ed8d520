/*
 * Stand-in for the GDT SDK's native ad event listener that is told which view was clicked (see
 * GDTAdSdk).
 */
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADEventListenerWithClickInfo extends NativeADEventListener {

    void onADClicked(View view);

    @Override
    default void onADClicked() {
    }
}
