// Stand-in for Kuaishou's download listener of app ads: not served on any registry.
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int progress);

    void onDownloadFailed();

    void onDownloadFinished();

    void onInstalled();
}
