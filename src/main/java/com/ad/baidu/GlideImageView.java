/*
 * Defers its Glide request until layout: setImageUrl only stores the URL, and the next onLayout
 * issues the request once. The request then clears the pending URL.
 */
package com.ad.baidu;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * 用Glide在布局时加载图片，类型为gif时按动图加载
 */
public class GlideImageView extends AppCompatImageView {

    public GlideImageView(Context context) {
        super(context);
    }
    private String imageUrl;
    public int imageType;
    /**
     * Only this imageType value selects GIF loading. Any other value loads a static image that is
     * not animated and is fit to center.
     */
    public int imageTypeGif = 1;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (imageUrl != null) {
            RequestManager requestManager = Glide.with(this);
            RequestBuilder builder;
            if (imageType == imageTypeGif) {
               builder = requestManager.asGif().load(imageUrl);
            } else {
                builder = requestManager.load(imageUrl).dontAnimate().fitCenter();
            }
            builder.into(this);
            // Clearing the URL means each setImageUrl triggers exactly one request, and later
            // layouts do not reload.
            imageUrl = null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setImageType(int type) {
        imageType = type;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }
}
