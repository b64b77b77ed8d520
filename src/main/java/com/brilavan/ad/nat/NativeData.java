/*
 * Holds the hooks between a native ad's agent and the caller. The agent sets a register listener,
 * and the caller calls registerView once its layout exists, which first records the layout with
 * SDKManager when a position name is known and then hands the layout to the agent. The media and
 * download listeners are only stored here for the two sides to exchange.
 */
package com.brilavan.ad.nat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.SDKManager;

import java.util.List;

/**
 * The listeners between a native ad and the caller that renders it.
 */
public class NativeData {

    /**
     * Receives the caller's layout as a ViewGroup, not the binder.
     */
    public interface RegisterListener {
        void registerAd(ViewGroup viewGroup, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    /**
     * Receives the binder itself. registerView prefers this listener when both are set.
     */
    public interface RegisterViewListener {
        void registerAd(ViewBinder viewBinder, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    /**
     * Set by the caller and fetched by the agent to report video playback and errors.
     */
    public interface MediaListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onVideoError(int errorCode, String msg);

        void onProgressUpdate(long current, long duration);
    }

    /**
     * Set by the caller to hear download progress and app installation from the agent.
     */
    public interface DownloadListener {
        void downloadActive(int progress);

        void downloadFailed(int code, String msg);

        void downloadFinished();

        void appInstalled();
    }

    private RegisterListener registerListener;
    private RegisterViewListener registerViewListener;
    private MediaListener mediaListener;
    private DownloadListener downloadListener;

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    public void setRegisterViewListener(RegisterViewListener registerViewListener) {
        this.registerViewListener = registerViewListener;
    }

    public MediaListener getMediaListener() {
        return mediaListener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * The base type has no position, so its views are never recorded. NativeAdData overrides this.
     */
    protected String getPositionName() {
        return null;
    }

    /**
     * The caller's call once its layout is built: records the view for closeYuansAD and lets the
     * agent bind the ad to it.
     */
    public void registerView(ViewBinder viewBinder, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        if (getPositionName() != null) {
            SDKManager.getInstance().registerYuansAD(getPositionName(), viewBinder.getLoayView());
        }
        // At most one listener fires. With neither set, the call only records the view.
        if (registerViewListener != null) {
            registerViewListener.registerAd(viewBinder, clickViews, layoutParams);
        } else if (registerListener != null) {
            // The binder's view must be a ViewGroup here, or the cast throws ClassCastException.
            registerListener.registerAd((ViewGroup) viewBinder.getLoayView(), clickViews, layoutParams);
        }
    }
}
