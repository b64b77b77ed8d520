/*
 * Stand-in for the Baidu mobads SDK's express (template) feed ad. render() builds the template
 * view at the screen's width in dp and 16:9; a click of its dislike button reports a dislike.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class ExpressResponse extends BiddingAd {

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String reason, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    public interface ExpressDislikeListener {
        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();

        void onDislikeWindowShow();
    }

    private final Context context;
    private ExpressInteractionListener interactionListener;
    private ExpressDislikeListener dislikeListener;

    ExpressResponse(Context context, String code) {
        super(code);
        this.context = context;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        interactionListener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        dislikeListener = listener;
    }

    /**
     * This stub never calls onAdRenderFail, which the Baidu SDK calls when a template fails to
     * render.
     */
    public void render() {
        main.post(() -> {
            View view = new AdFrame(context, "Dislike", interactionListener::onAdExposed,
                    interactionListener::onAdClick, () -> {
                        if (dislikeListener != null) {
                            dislikeListener.onDislikeItemClick("Not interested");
                        }
                    });
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float width = dm.widthPixels / dm.density;
            interactionListener.onAdRenderSuccess(view, width, width * 9 / 16);
        });
    }
}
