/*
 * Stand-in for the Baidu mobads SDK's feed ad loader: a load answers one express response.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {

    public interface ExpressAdListener {
        void onLpClosed();

        void onNativeFail(int errorCode, String reason);

        void onNativeLoad(List<ExpressResponse> list);

        void onNoAd(int errorCode, String reason);

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();
    }

    private final Context context;
    private final String code;

    public BaiduNativeManager(Context context, String code) {
        this.context = context;
        this.code = code;
    }

    /**
     * Ignores the parameters and answers from the code alone; the Baidu SDK sends them with its
     * network request.
     */
    public void loadExpressAd(RequestParameters parameters, final ExpressAdListener listener) {
        final ExpressResponse response = new ExpressResponse(context, code);
        response.main.post(() -> {
            if (response.fill()) {
                listener.onNativeLoad(Collections.singletonList(response));
            } else {
                listener.onNativeFail(1, response.noAd());
            }
        });
    }
}
