/*
 * Stand-in for Glide 4's RequestBuilder (see Glide.java): fetches the URL's image on a background
 * thread and sets it on the view on the main thread. An override size is the target the image is
 * scaled to fit inside, keeping its proportions; the view's scale type stays as the caller set it.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Each into call fetches anew, with no cache, and does not cancel an earlier request on the same
 * view, so the request that finishes last sets the image; Glide caches, cancels the view's
 * previous request and requires the main thread.
 */
public class RequestBuilder<T extends Drawable> {

    private final boolean gif;
    private String url;
    private int errorId;
    private int width;
    private int height;

    RequestBuilder(boolean gif) {
        this.gif = gif;
    }

    public RequestBuilder<T> load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder<T> dontAnimate() {
        return this;
    }

    /** The fit is the one decode makes inside the override size. */
    public RequestBuilder<T> fitCenter() {
        return this;
    }

    public RequestBuilder<T> error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestBuilder<T> override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void into(final ImageView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                try {
                    drawable = decode(read(url), view);
                } catch (Exception e) {
                    Log.e("Glide", "load failed: " + url, e);
                }
                final Drawable result = drawable;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            view.setImageDrawable(result);
                        } else if (errorId != 0) {
                            view.setImageResource(errorId);
                        }
                    }
                });
            }
        }).start();
    }

    private Drawable decode(byte[] data, ImageView view) throws Exception {
        if (gif) {
            // The animated drawable is never started and the override size is not applied; Glide
            // starts a GIF once it is set on its view.
            return ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        if (width > 0 && height > 0) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return new BitmapDrawable(view.getResources(), bitmap);
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
