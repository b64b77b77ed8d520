/*
 * Stand-in for the GDT SDK's video preload listener (see GDTAdSdk).
 */
package com.qq.e.ads.nativ;

public interface VideoPreloadListener {

    void onVideoCached();

    void onVideoCacheFailed(int errorCode, String msg);
}
