// Stand-in for the ad objects Pangle's (repackaged) SDK hands back (not served on any registry): one object serves every ad type
// here. Its view is a FrameLayout with the title and a close child (tag "close"); attaching it to a window reports the show,
// a click reports the click (and, for app ads, code ids holding "app", runs the download), the close child ends and closes the ad.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;
import java.util.List;

class VfAd implements TTVfObject, TTSphObject, TTDrawVfObject, TTNtExpressObject, TTBnExpressVbObject, TTItExpressVbObject,
        TTRdVideoObject, TTFullVideoObject {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final VfSlot slot;
    private final FrameLayout view;
    private final File apk;
    /** The listener the adapter set (the load listener for interstitial express ads). */
    private Object listener;
    private TTAppDownloadListener downloadListener;
    private TTVfDislike.DislikeInteractionCallback dislike;
    private List<View> creativeViews = Collections.emptyList();
    private boolean shown;
    private boolean downloading;

    VfAd(Context context, VfSlot slot, Object listener) {
        this.slot = slot;
        this.listener = listener;
        apk = new File(context.getCacheDir(), slot.codeId + ".apk");
        view = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText(getTitle());
        view.addView(title);
        TextView close = new TextView(context);
        close.setText("×");
        close.setTag("close");
        close.setOnClickListener(v -> close());
        view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.setOnClickListener(this::click);
        watch(view);
    }

    /** Reports the show once, when the view reaches a window. */
    private void watch(View shownView) {
        shownView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    show();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void show() {
        int type = getInteractionType();
        if (listener instanceof TTSphObject.VfInteractionListener l) {
            l.onShow(view, type);
        } else if (listener instanceof TTNtObject.AdInteractionListener l) {
            l.onShow(this);
        } else if (listener instanceof ExpressNtInteractionListener l) {
            l.onShow(view, type);
        } else if (listener instanceof ExpressVbInteractionListener l) {
            l.onShow(view, type);
        } else if (listener instanceof TTVfNative.ItVfExpressVbListener l) {
            l.onItExpressVbShow(this, type);
        } else if (listener instanceof RdVrInteractionListener l) {
            l.onShow();
        } else if (listener instanceof FullVideoVsInteractionListener l) {
            l.onShow();
        }
    }

    private void click(View clicked) {
        int type = getInteractionType();
        if (listener instanceof TTSphObject.VfInteractionListener l) {
            l.onClicked(view, type);
        } else if (listener instanceof TTNtObject.AdInteractionListener l) {
            if (creativeViews.contains(clicked)) {
                l.onCreativeClick(clicked, this);
            } else {
                l.onClicked(clicked, this);
            }
        } else if (listener instanceof ExpressNtInteractionListener l) {
            l.onClicked(view, type);
        } else if (listener instanceof ExpressVbInteractionListener l) {
            l.onClicked(view, type);
        } else if (listener instanceof TTVfNative.ItVfExpressVbListener l) {
            l.onItExpressVbClicked(this, type);
        } else if (listener instanceof RdVrInteractionListener l) {
            l.onVideoBarClick();
        } else if (listener instanceof FullVideoVsInteractionListener l) {
            l.onVideoBarClick();
        } else if (listener instanceof DrawVideoListener l) {
            l.onClick();
        }
        if (4 == type && downloadListener != null && !downloading) {
            download();
        }
    }

    /** An app ad downloads its apk after the click: started at once, finished a second later. */
    private void download() {
        downloading = true;
        TTAppDownloadListener l = downloadListener;
        long total = 1 << 20;
        main.post(() -> l.onDownloadActive(total, 0, apk.getPath(), getTitle()));
        main.postDelayed(() -> l.onDownloadFinished(total, apk.getPath(), getTitle()), 1000);
    }

    /** The close child: a video ends first (and rewards), then the ad closes. */
    private void close() {
        if (listener instanceof TTSphObject.VfInteractionListener l) {
            l.onSkip();
        } else if (listener instanceof ExpressNtInteractionListener l) {
            if (dislike != null) {
                dislike.onSelected(0, "close", false);
            }
            if (l instanceof NtInteractionListener dismissible) {
                dismissible.onDismiss();
            }
        } else if (listener instanceof ExpressVbInteractionListener l) {
            l.onDismiss();
        } else if (listener instanceof TTVfNative.ItVfExpressVbListener l) {
            l.onItExpressVbDismiss(this);
        } else if (listener instanceof RdVrInteractionListener l) {
            l.onVideoComplete();
            // This stub always verifies the reward with a fixed amount and name, while the SDK can
            // report it unverified or with an error code.
            l.onRdVerify(true, 10, "coin", 0, "");
            l.onClose();
            destroy();
        } else if (listener instanceof FullVideoVsInteractionListener l) {
            l.onVideoComplete();
            l.onClose();
            destroy();
        }
    }

    /** Full-screen ads: the view fills the activity's content. */
    private void showIn(Activity activity) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(-1, -1));
    }

    /** Renders later, as the SDK renders a template. */
    @Override
    public void render() {
        main.post(() -> {
            if (listener instanceof ExpressNtInteractionListener l) {
                l.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            } else if (listener instanceof ExpressVbInteractionListener l) {
                l.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public String getTitle() {
        return "Pangle ad " + slot.codeId;
    }

    @Override
    public String getDescription() {
        return "An ad of code " + slot.codeId;
    }

    @Override
    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(690, 388, "http://127.0.0.1/" + slot.codeId + ".png"));
    }

    @Override
    public TTImage getIcon() {
        return new TTImage(100, 100, "http://127.0.0.1/" + slot.codeId + "_icon.png");
    }

    /** A large image. */
    @Override
    public int getImageMode() {
        return 3;
    }

    /** 4: an app to download, 3: a landing page. */
    @Override
    public int getInteractionType() {
        // The type comes from the code id here, while the SDK takes it from the ad it served.
        return slot.codeId.contains("app") ? 4 : 3;
    }

    @Override
    public View getAdView() {
        return view;
    }

    @Override
    public View getSplashView() {
        return view;
    }

    @Override
    public View getExpressNtView() {
        return view;
    }

    @Override
    public View getExpressVi() {
        return view;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        this.listener = listener;
        this.creativeViews = creativeViews;
        watch(container);
        for (View v : clickViews) {
            if (v != null) {
                v.setOnClickListener(this::click);
            }
        }
        for (View v : creativeViews) {
            if (v != null) {
                v.setOnClickListener(this::click);
            }
        }
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public void setSplashInteractionListener(VfInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setExpressInteractionListener(ExpressNtInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setExpressInteractionListener(ExpressVbInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDrawVideoListener(DrawVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRdVrInteractionListener(RdVrInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    /** Image ads play no video. */
    @Override
    public void setVideoListener(VideoVfListener listener) {
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    @Override
    public void setSlideIntervalTime(int intervalTime) {
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        showIn(activity);
    }

    @Override
    public void showRdVideoVr(Activity activity) {
        showIn(activity);
    }

    @Override
    public void showFullVideoVs(Activity activity, TTVfConstant.RitScenes scene, String sceneName) {
        showIn(activity);
    }
}
