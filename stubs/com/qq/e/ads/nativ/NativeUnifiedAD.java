// Stand-in for GDT's NativeUnifiedAD, which loads native ads the app renders itself: not served on any registry.
// A code id holding "video" gives video ads, one holding "app" app-download ads: a click starts the download,
// whose progress moves on, then installs on the next click (each step told by onADStatusChanged).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeUnifiedAD {
    private final String codeId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String codeId, NativeADUnifiedListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    /** The stand-in's video settings change nothing: setVideoPlayPolicy, setMin/MaxVideoDuration, setVideoADContainerRender. */
    public void setVideoPlayPolicy(int policy) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void loadData(int count) {
        StandIn.post(() -> {
            AdError error = StandIn.check(codeId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> list = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                list.add(new Data(codeId, i));
            }
            listener.onADLoaded(list);
        }, 0);
    }

    private static final class Data implements NativeUnifiedADData {
        private final String codeId;
        private final String url;
        private NativeADEventListener listener;
        /** 0 not downloaded, 4 downloading, 8 downloaded, 1 installed. */
        private int status;
        private int progress;
        private boolean destroyed;

        Data(String codeId, int index) {
            this.codeId = codeId;
            this.url = "https://gdt.example/" + codeId + "/" + index;
        }

        @Override
        public String getTitle() {
            return "GDT native " + codeId;
        }

        @Override
        public String getDesc() {
            return "A native ad of code " + codeId;
        }

        @Override
        public String getIconUrl() {
            return url + "/icon.png";
        }

        @Override
        public String getImgUrl() {
            return url + "/image.png";
        }

        @Override
        public List<String> getImgList() {
            return Arrays.asList(getImgUrl(), url + "/image2.png", url + "/image3.png");
        }

        @Override
        public int getPictureWidth() {
            return 1280;
        }

        @Override
        public int getPictureHeight() {
            return 720;
        }

        @Override
        public int getAdPatternType() {
            return codeId.contains("video") ? 2 : 1;
        }

        @Override
        public String getCTAText() {
            return isAppAd() ? null : "了解更多";
        }

        @Override
        public boolean isAppAd() {
            return codeId.contains("app");
        }

        @Override
        public int getAppStatus() {
            return status;
        }

        @Override
        public int getProgress() {
            return progress;
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
            bindCTAViews(clickViews);
            StandIn.onShown(container, () -> listener.onADExposed());
        }

        @Override
        public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
            mediaListener.onVideoInit();
            StandIn.onShown(mediaView, () -> {
                mediaListener.onVideoLoaded(15);
                mediaListener.onVideoStart();
                StandIn.post(mediaListener::onVideoCompleted, 15 * 1000);
            });
        }

        @Override
        public void bindCTAViews(List<View> ctaViews) {
            for (View view : ctaViews) {
                view.setOnClickListener(v -> click());
            }
        }

        @Override
        public void destroy() {
            destroyed = true;
        }

        private void click() {
            if (destroyed) {
                return;
            }
            listener.onADClicked();
            if (!isAppAd() || (status != 0 && status != 8)) {
                return;
            }
            status = status == 0 ? 4 : 1;
            listener.onADStatusChanged();
            if (status == 4) {
                download();
            }
        }

        private void download() {
            StandIn.post(() -> {
                progress += 25;
                if (progress == 100) {
                    status = 8;
                } else {
                    download();
                }
                listener.onADStatusChanged();
            }, 100);
        }
    }
}
