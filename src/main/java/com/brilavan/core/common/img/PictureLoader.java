/*
 * Downloads an image on a new thread and decodes it, then posts the result to the main looper
 * through HandlerUtil. Exactly one of the listener's two methods is called. The listener must not
 * be null, since it is called without a check.
 */
package com.brilavan.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilavan.core.common.utils.HandlerUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a picture off the main thread and answers on the main thread.
 */
public class PictureLoader {

    public interface PictureBitmapListener {
        void onLoadFail(String url, String msg);

        void onLoadSuccess(String url, Bitmap bitmap);
    }

    public void getPictureBitmap(Context context, final String url, final PictureBitmapListener listener) {
        // Each call starts its own thread, and no pool or limit is applied.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // This is the message when decoding returns null without throwing, for example on
                // bytes that are not an image.
                String error = "decode failed";
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    error = e.toString();
                }
                final Bitmap result = bitmap;
                final String msg = error;
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onLoadSuccess(url, result);
                        } else {
                            listener.onLoadFail(url, msg);
                        }
                    }
                });
            }
        }).start();
    }
}
