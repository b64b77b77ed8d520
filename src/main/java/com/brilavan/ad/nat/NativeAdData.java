/*
 * Carries a native ad's text, images, logo, media view and render type for the caller to lay out,
 * plus the network's own object and the request it belongs to. The agent fills it through the
 * setters, and ADParam.setNativeDataLoadSuccess attaches it to the request. Its position name,
 * taken from the request, decides whether NativeData.registerView records the caller's view for
 * later removal.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.brilavan.ad.common.ADParam;

import java.util.List;

/**
 * What an agent delivers of a native ad for the caller to render.
 */
public class NativeAdData extends NativeData {

    private final Context context;
    private final ADParam adParam;
    /**
     * Holds the network's own ad object without a type, for the agent that set it to use.
     */
    private Object data;
    private String title;
    private String desc;
    private String buttonText;
    private String iconUrl;
    private List<String> imageList;
    private Bitmap adLogo;
    private View mediaView;
    private String renderType;

    public NativeAdData(Context context, ADParam adParam) {
        this.context = context;
        // A null request is allowed. The position name is then null and registerView records
        // nothing.
        this.adParam = adParam;
    }

    public ADParam getADParam() {
        return adParam;
    }

    @Override
    protected String getPositionName() {
        return adParam == null ? null : adParam.getPositionName();
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the headline text that getTitle returns.
     */
    public void setTittle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Stores the icon's URL, not a bitmap. getIconUrl returns it.
     */
    public void setIconBitmapUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Image URLs. This may be null when the agent sets none.
     */
    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    /**
     * A view the network supplies, for example for video, that the caller places in its layout.
     */
    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * Whatever render label the agent sets. It is not checked here.
     */
    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }
}
