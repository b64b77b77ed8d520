package com.norneVio.HeadlineNativeAD;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;

/**
 * Gives native data that has no media view one: a HeadlineNativeSharkView that loads the data's
 * first image at layout.
 */
public class NativeAdProcessor {

    public static void process(NativeAdData data, int imageType) {
        // A media view the SDK already set is kept. Data with an empty image list gets no view.
        if (data.getMediaView() != null || data.getImageList().isEmpty()) {
            return;
        }
        // The view is built on the application, not on an activity, because none is at hand here.
        HeadlineNativeSharkView view = new HeadlineNativeSharkView(SDKManager.getInstance().getApplication());
        view.setImageType(imageType);
        view.setImageUrl(data.getImageList().get(0));
        data.setMediaView(view);
    }
}
