// Stand-in for the native ads Kuaishou's SDK hands out (not served on any registry). Material and kind come from
// the position id: id % 3 gives 0 a video, 1 one image, 2 three images; an even id is an app to download.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

class KsNativeAdImpl implements KsNativeAd {
    private final long posId;
    private VideoPlayListener videoListener;
    private KsAppDownloadListener downloadListener;
    /** 0 not downloaded, 1 downloading, 2 downloaded, 3 installed. */
    private int download;

    KsNativeAdImpl(long posId) {
        this.posId = posId;
    }

    @Override
    public String getAppName() {
        return "KS app " + posId;
    }

    @Override
    public String getAdDescription() {
        return "Kuaishou ad of position " + posId;
    }

    @Override
    public String getAppIconUrl() {
        return "http://127.0.0.1/kwad/" + posId + "/icon.png";
    }

    @Override
    public String getActionDescription() {
        return getInteractionType() == 1 ? "下载 " + getAppName() : "查看详情";
    }

    @Override
    public List<KsImage> getImageList() {
        List<KsImage> images = new ArrayList<>();
        for (int i = 0; i < (getMaterialType() == 3 ? 3 : 1); i++) {
            images.add(new KsImage(1280, 720, "http://127.0.0.1/kwad/" + posId + "/" + i + ".jpg"));
        }
        return images;
    }

    @Override
    public int getMaterialType() {
        return (int) (posId % 3) + 1;
    }

    @Override
    public int getInteractionType() {
        return posId % 2 == 0 ? 1 : 2;
    }

    /** Plays when attached, to the end. */
    @Override
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return KsViews.make(context, "Kuaishou video " + posId, () -> {
            if (videoListener != null) {
                videoListener.onVideoPlayStart();
                KsViews.MAIN.postDelayed(() -> videoListener.onVideoPlayComplete(), KsViews.PLAY_MS);
            }
        }, null, null);
    }

    @Override
    public void setVideoPlayListener(VideoPlayListener listener) {
        videoListener = listener;
    }

    @Override
    public void setDownloadListener(KsAppDownloadListener listener) {
        downloadListener = listener;
        listener.onIdle();
    }

    /** Exposure when the container is attached; a click on a view starts the app's download, then its install. */
    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        KsViews.onAttach(container, () -> listener.onAdShow(this));
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                listener.onAdClicked(v, this);
                if (getInteractionType() == 1 && downloadListener != null) {
                    if (download == 0 && !listener.handleDownloadDialog((dialog, which) -> startDownload())) {
                        startDownload();
                    } else if (download == 2) {
                        download = 3;
                        downloadListener.onInstalled();
                    }
                }
            });
        }
    }

    private void startDownload() {
        download = 1;
        downloadListener.onDownloadStarted();
        for (int progress = 50; progress <= 100; progress += 50) {
            int now = progress;
            KsViews.MAIN.postDelayed(() -> downloadListener.onProgressUpdate(now), now * 10L);
        }
        KsViews.MAIN.postDelayed(() -> {
            download = 2;
            downloadListener.onDownloadFinished();
        }, 1100);
    }
}
