/*
 * Receives the video preload outcome for one request and only logs it with the request id. Neither
 * a cached video nor a failed cache changes the load status, which UnifiedAdListener reports
 * without waiting for preloading.
 */
package com.norneVio.ADAgents;

import com.qq.e.ads.nativ.VideoPreloadListener;
import com.brilavan.core.common.utils.LogUtil;

class VideoCacheListener implements VideoPreloadListener {
    final UnifiedAdListener unifiedListener;

    VideoCacheListener(UnifiedAdListener unifiedListener) {
        this.unifiedListener = unifiedListener;
    }

    @Override
    public void onVideoCached() {
        //视频素材缓存成功
        LogUtil.i("ad-gdt", "GDTNativeRendererAgent Video cached,id:" + unifiedListener.param.getId());
    }

    @Override
    public void onVideoCacheFailed(int errorCode, String msg) {
        //视频素材缓存失败，失败信息是：msg
        LogUtil.i("ad-gdt", "GDTNativeRendererAgent Video cache failed,id:" + unifiedListener.param.getId() + ",errorCode=" + errorCode + ",errorMsg=" + msg);
    }
}
