/*
 * Starts express native ad loads and owns the map of loaded views, keyed by param id, that the
 * listener classes in this package read and clear. loadAd picks the ad width, builds a muted
 * auto-playing video configuration and hands the request to the SDK. The request carries a
 * GdtNativeExpressListener bound to this loader, and all results arrive through that listener.
 * lastWidth is read from SPUtil on each load and written back by LayoutWidthListener after a
 * registered ad is laid out, so the width learned from one ad shapes the next request.
 */
package com.norneVio.ADAgents;

import android.text.TextUtils;
import android.util.SparseArray;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.SPUtil;

/**
 * Loads one express native ad per ADParam. The loaded view stays in nativeViews under the param id
 * until it is released, loses its bid or wins registration.
 */
public class GdtYuanAdLoader {
    /**
     * Keyed by param id, so one id holds at most one view at a time.
     */
    final SparseArray<NativeExpressADView> nativeViews = new SparseArray<>();
    int lastWidth;

    private VideoOption buildVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        return builder.setAutoPlayMuted(true)
                .setDetailPageMuted(true)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setEnableDetailPage(false)
                .setNeedCoverImage(true)
                .setNeedProgressBar(true)
                .build();
    }


    public void releaseAd(final ADParam param) {
        if (param != null) {
            // A loss notice goes only to bidding params whose view is still in the map, meaning it
            // neither won registration nor already lost. The entry is removed either way.
            if (param.isBidding() && nativeViews.get(param.getId()) != null) {
                nativeViews.get(param.getId()).sendLossNotification(CommonUtils.getLossNotice(nativeViews.get(param.getId()).getECPM()), 1, "2");
            }
            nativeViews.remove(param.getId());
        }
    }

    public void loadAd(final ADParam param) {
        LogUtil.i("ad-gdt", "loadyuan");
        int width = 0;
        String tempWidth = param.getParams().get("width");
        if (!TextUtils.isEmpty(tempWidth)) {
            width = Integer.parseInt(tempWidth);
        }
        // 先取上一次的width
        lastWidth = SPUtil.getInt("gdt", "yuansWidth", 0);
        ADSize adSize = null;
        if (width != 0) {
            adSize = new ADSize(width, ADSize.AUTO_HEIGHT);
        } else {
            //如果没取到，则设置默认值之前，先要减掉30
            if (lastWidth != 0) {
                adSize = new ADSize(lastWidth - 30, ADSize.AUTO_HEIGHT);
            } else {
                adSize = new ADSize(320, ADSize.AUTO_HEIGHT);
            }
        }

        LogUtil.i("ad-gdt", "loadyuan, width:" + adSize.getWidth());
        final NativeAdData adData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
        adData.setRenderType("model");
        NativeExpressAD nativeExpressAD = new NativeExpressAD(SDKManager.getInstance().getApplication(), adSize, param.getCode(), new GdtNativeExpressListener(this, param, adData));
        nativeExpressAD.setVideoOption(buildVideoOption());
        nativeExpressAD.setMinVideoDuration(5);
        nativeExpressAD.setMaxVideoDuration(60);
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        // A single ad is requested, matching onADLoaded's use of only the first view.
        nativeExpressAD.loadAD(1);
    }
}
