/*
 * Builds media views for GDT native ads and writes ad sizes, converted to dp, into the ad param's
 * map. loadWidgetInfo reads "widget_info" from the unified ad's extra info. When that entry has a
 * URL, it replaces the bean's media view with an inflated widget layout holding the original media
 * and the widget image. storeExpressViewSize and storeNativeSize take width and height from an
 * express view's first child or from the ad picture, and store them as "width" and "height". When
 * input is missing or invalid, each public method logs why it stopped instead of throwing.
 */
package com.ad.gdt;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norneVio.GDTnativeAD.GDTImageView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GdtAdUtils {

    /**
     * Returns the bean's own media view when it has one. Otherwise it builds a GDTImageView from a
     * random image-list entry, or from the icon URL when the list is null or empty.
     */
    private static View createMediaView(NativeAdData bean) {
        View mediaView = bean.getMediaView();
        if (mediaView == null) {
            String imageUrl;
            List<String> imgList = bean.getImageList();
            if (imgList == null || imgList.isEmpty()) {
                imageUrl = bean.getIconUrl();
            } else {
                // 随机显示一张图片
                int index = new Random().nextInt(imgList.size());
                LogUtil.i("ad-gdt", "getMediaView, size:" + imgList.size() + ", index:" + index);
                imageUrl = imgList.get(index);
            }
            // The image view is built on the application context, not an activity.
            GDTImageView iv = new GDTImageView(CoreManager.getInstance().getApplication());
            mediaView = iv;
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageUrl(imageUrl);
        }
        return mediaView;
    }

    /**
     * 创建广点通的组件化广告布局
     */
    private static View createWidgetView(NativeAdData bean, String imageUrl, int type) {
        // Inflated with a null root, so the layout's root is not attached to any parent here.
        View widgetView = LayoutInflater.from(CoreManager.getInstance().getApplication())
                .inflate(R.layout.gdt_native_render_widget, null);
        FrameLayout mediaLayout = widgetView.findViewById(R.id.gdt_media_layout);
        GDTImageView widgetIv = widgetView.findViewById(R.id.gdt_widget_iv);
        mediaLayout.addView(createMediaView(bean));
        // Type 1 makes the widget image load as a GIF; loadWidgetInfo maps the ad's type values
        // onto 1 or 0.
        widgetIv.setImageType(type);
        widgetIv.setImageUrl(imageUrl);
        return widgetView;
    }

    public static void storeExpressViewSize(NativeAdData bean, NativeExpressADView view) {
        String msg;
        if (bean != null && view != null) {
            if (view.getChildCount() <= 0) {
                msg = "wrapMsgModel error, view child count <= 0";
            } else {
                // The size comes from the first child's FrameLayout params. MATCH_PARENT and
                // WRAP_CONTENT are negative there, so they are rejected below.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getChildAt(0).getLayoutParams();
                int w = lp.width;
                int h = lp.height;
                if (w <= 0 || h <= 0) {
                    msg = "wrapMsgModel error, width or height <= 0, w:" + w + ",h:" + h;
                } else {
                    // Margins are added so the stored size covers the child's full space. For
                    // example, width 600 with left and right margins of 20 gives 640 px before
                    // conversion to dp.
                    w += lp.leftMargin + lp.rightMargin;
                    h += lp.topMargin + lp.bottomMargin;
                    msg = "wrapMsgModel, width:" + w + ",height:" + h;
                    // 将含边距的px宽高换算成dp写入广告参数
                    HashMap<String, String> param = bean.getADParam().getParams();
                    // Without a param map the size is only logged.
                    if (param != null) {
                        Application application = CoreManager.getInstance().getApplication();
                        param.put("width", String.valueOf(DipUtils.px2dip(application, w)));
                        param.put("height", String.valueOf(DipUtils.px2dip(application, h)));
                    }
                }
            }
        } else {
            msg = "wrapMsgModel error, data or view is null";
        }
        LogUtil.i("ad-gdt", msg);
    }

    public static void loadWidgetInfo(NativeAdData bean, NativeUnifiedADData adData) {
        String msg;
        if (bean != null && adData != null) {
            // 组件化广告，需要自己取数据绘制组件
            Map<String, Object> extraInfo = adData.getExtraInfo();
            if (extraInfo != null) {
                Object widgetInfo = extraInfo.get("widget_info");
                if (widgetInfo instanceof Map<?, ?>) {
                    Map<?, ?> map = (Map<?, ?>) widgetInfo;
                    Object url = map.get("url");
                    if (url instanceof String) {
                        // type为2时按gif加载
                        int type = Integer.valueOf(2).equals(map.get("type")) ? 1 : 0;
                        bean.setMediaView(createWidgetView(bean, (String) url, type));
                        // Success returns early, so nothing is logged on this path.
                        return;
                    }
                    msg = "loadWidgetInfo error, url is null, " + url;
                } else {
                    msg = "loadWidgetInfo error, widgetInfo is null, " + widgetInfo;
                }
            } else {
                msg = "loadWidgetInfo error, extraInfo is null";
            }
        } else {
            msg = "loadWidgetInfo error, params is null bean:" + bean + ",adData:" + adData;
        }
        LogUtil.d("ad-gdt", msg);
    }

    /**
     * 将图片的px宽高换算成dp写入广告参数
     */
    public static void storeNativeSize(NativeAdData bean, NativeUnifiedADData adData) {
        String msg;
        if (bean != null && adData != null) {
            // Uses the ad picture's own px size, so unlike the express case no margins are added.
            int w = adData.getPictureWidth(),
                    h = adData.getPictureHeight();
            if (w <= 0 || h <= 0) {
                msg = "wrapMsgNative error, width or height <= 0, w:" + w + ",h:" + h;
            } else {
                HashMap<String, String> param = bean.getADParam().getParams();
                // Without a param map the size is only logged.
                if (param != null) {
                    Application application = CoreManager.getInstance().getApplication();
                    param.put("width", String.valueOf(DipUtils.px2dip(application, w)));
                    param.put("height", String.valueOf(DipUtils.px2dip(application, h)));
                }
                msg = "wrapMsgNative, width:" + w + ",height:" + h;
            }
        } else {
            msg = "wrapMsgNative error, data or view is null";
        }
        LogUtil.i("ad-gdt", msg);
    }
}
