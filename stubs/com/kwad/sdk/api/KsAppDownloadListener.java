/*
 * Stand-in for the Kuaishou ad SDK's download listener of an app ad (see KsAdSDK). The stand-in
 * downloads nothing, so it never calls it.
 */
package com.kwad.sdk.api;

public interface KsAppDownloadListener {

    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
