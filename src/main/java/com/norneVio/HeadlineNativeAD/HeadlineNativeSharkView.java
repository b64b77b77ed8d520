/*
 * Loads an image from a URL through Glide on the next layout pass after setImageUrl, then clears
 * the URL so later layouts do not reload it. setImageUrl requests no layout itself, so the load
 * waits for one. imageType equal to gifType loads a GIF; any other value loads a static, fitted
 * image. No size override is given, so Glide sizes the image from the view.
 */
package com.norneVio.HeadlineNativeAD;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class HeadlineNativeSharkView extends AppCompatImageView {
    public int imageType;
    private String imageUrl;
    /**
     * Public and changeable, so callers can choose which imageType value means GIF; it defaults to
     * 1.
     */
    public int gifType = 1;

    public HeadlineNativeSharkView(Context context) {
        super(context);
    }

    public HeadlineNativeSharkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadlineNativeSharkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A null URL means nothing is pending; clearing it after the request makes each
        // setImageUrl load once.
        if (imageUrl != null) {
            RequestBuilder<? extends Drawable> request;
            if (imageType == gifType) {
                request = Glide.with(this)
                        .asGif()
                        .load(imageUrl);
            } else {
                request = Glide.with(this)
                        .load(imageUrl)
                        .dontAnimate()
                        .fitCenter();
            }

            request.into(this);

            imageUrl = null;
        }
    }

    /**
     * Only calls the superclass; visibility changes do not start or stop loading.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setImageType(int type) {
        this.imageType = type;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }
}
