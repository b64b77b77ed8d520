/*
 * Receives video playback callbacks for a video express ad. GdtNativeExpressListener attaches it
 * in onADLoaded, before render, only when the ad pattern is NATIVE_VIDEO. Every callback logs with
 * the param id, and only onVideoError changes state by reporting openFail to the param.
 */
package com.norneVio.ADAgents;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.brilavan.core.common.utils.LogUtil;

class GdtVideoMediaListener implements NativeExpressMediaListener {
    /**
     * Held to reach the shared ADParam, which supplies the id for each log line and receives error
     * reports.
     */
    final GdtNativeExpressListener listener;

    GdtVideoMediaListener(GdtNativeExpressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoCached(NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan onVideoCached,id=" + listener.param.getId());
    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan onVideoComplete,id=" + listener.param.getId());
    }

    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        // The error code becomes a string through concatenation with "", so, for example, code
        // 5004 is reported as "5004" together with the SDK message.
        listener.param.openFail(adError.getErrorCode() + "", adError.getErrorMsg());
        LogUtil.i("ad-gdt", "loadyuan onVideoError,id=" + listener.param.getId()
                + ",errorMsg=" + adError.getErrorMsg() + ",errorCode=" + adError.getErrorCode());
    }

    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan onVideoInit,id=" + listener.param.getId());
    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan onVideoLoading,id=" + listener.param.getId());
    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan onVideoPageClose,id=" + listener.param.getId());
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan onVideoPageOpen,id=" + listener.param.getId());
    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan onVideoPause,id=" + listener.param.getId());
    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        LogUtil.i("ad-gdt", "loadyuan onVideoReady,id=" + listener.param.getId());
    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {
        LogUtil.i("ad-gdt", "loadyuan onVideoStart,id=" + listener.param.getId());
    }
}
