/*
 * Displays an image from a URL through Glide, starting the request once per URL on the first
 * layout after setImageUrl. The AtomicBoolean lets only one layout pass per URL issue a request,
 * and a new URL clears it and requests a layout. With no measured size, the request is sized 360
 * by 640 dp; otherwise it is a square of the larger side. imageType 1 loads a GIF; any other value
 * loads a static, fitted image with an error drawable.
 */
package com.norneVio.GDTnativeAD;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ad.gdt.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.brilavan.core.common.ui.DipUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GDTImageView extends AppCompatImageView {
    private int imageType;
    private String imageUrl = "";
    /**
     * False until a request starts for the current imageUrl; setImageUrl resets it when the URL
     * changes.
     */
    private final AtomicBoolean loadStarted = new AtomicBoolean(false);

    public GDTImageView(Context context) {
        super(context);
    }

    public GDTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GDTImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = right - left;
        int height = bottom - top;
        if (!TextUtils.isEmpty(imageUrl) && loadStarted.compareAndSet(false, true)) {
            // Both sides zero or less means the view has no size yet, so a fixed 360 by 640 dp
            // request is used.
            if (width <= 0 && height <= 0) {
                width = DipUtils.dip2px(getContext(), 360);
                height = DipUtils.dip2px(getContext(), 640);
            } else {
                // Uses a square of the larger side, for example 200 by 120 px gives an override of
                // 200 by 200.
                width = Math.max(width, height);
                height = width;
            }
            RequestBuilder<? extends Drawable> request;
            if (imageType == 1) {
                request = Glide.with(this)
                        .asGif()
                        .load(imageUrl);
            } else {
                request = Glide.with(this)
                        .load(imageUrl).dontAnimate()
                        .fitCenter().error(R.drawable.gdt_icon_image_empty);
            }
            request.override(width, height).into(this);
        }
    }

    public void setImageType(int type) {
        this.imageType = type;
    }

    public void setImageUrl(String url) {
        // An unchanged URL is ignored, so the image is not reloaded; a new one re-arms the load
        // and forces a layout pass.
        if (!url.equals(imageUrl)) {
            imageUrl = url;
            loadStarted.set(false);
            requestLayout();
        }
    }
}
