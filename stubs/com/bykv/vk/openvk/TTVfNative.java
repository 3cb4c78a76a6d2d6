// Stand-in for Pangle's (repackaged) TTVfNative, the ad loader (not served on any registry): each load answers later on the main
// thread, an error for an empty or malformed code id (not matching [A-Za-z0-9_]+), else the ads (VfAd) made from the code id.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class TTVfNative {
    private final Context context;

    TTVfNative(Context context) {
        this.context = context;
    }

    /** Answers the load on the main thread: the error, or what the slot's ads give. */
    private <T> void load(VfSlot slot, BiConsumer<Integer, String> error, Consumer<List<T>> answer, Object listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slot.codeId == null || !slot.codeId.matches("[A-Za-z0-9_]+")) {
                error.accept(4001, "code id is malformed: " + slot.codeId);
                return;
            }
            List<T> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                @SuppressWarnings("unchecked") T ad = (T) new VfAd(context, slot, listener);
                ads.add(ad);
            }
            answer.accept(ads);
        });
    }

    /**
     * The timeout is ignored here and onTimeout never fires, while the SDK calls onTimeout when a
     * splash does not load in time.
     */
    public void loadSphVs(VfSlot slot, SphVfListener listener, int timeout) {
        this.<TTSphObject>load(slot, listener::onError, ads -> listener.onSphVsLoad(ads.get(0)), null);
    }

    public void loadNativeVn(VfSlot slot, NtVfListener listener) {
        this.<TTNtObject>load(slot, listener::onError, listener::onNativeVnLoad, null);
    }

    public void loadVfList(VfSlot slot, VfListListener listener) {
        this.<TTVfObject>load(slot, listener::onError, listener::onVfListLoad, null);
    }

    public void loadNtExpressVn(VfSlot slot, NtExpressVfListener listener) {
        this.<TTNtExpressObject>load(slot, listener::onError, listener::onNtExpressVnLoad, null);
    }

    public void loadExpressDrawVf(VfSlot slot, NtExpressVfListener listener) {
        loadNtExpressVn(slot, listener);
    }

    public void loadDrawVfList(VfSlot slot, DrawVfListListener listener) {
        this.<TTDrawVfObject>load(slot, listener::onError, listener::onDrawFeedAdLoad, null);
    }

    public void loadBnExpressVb(VfSlot slot, BannerExpressVbListener listener) {
        this.<TTBnExpressVbObject>load(slot, listener::onError, listener::onBnExpressVbLoad, null);
    }

    /** Interstitial express ads are rendered and cached by the SDK; their callbacks go to this listener. */
    public void loadItExpressVi(VfSlot slot, ItVfExpressVbListener listener) {
        // Each interstitial reports render success and caching at once here, while the SDK can
        // report onItExpressVbRenderFail instead.
        this.<TTItExpressVbObject>load(slot, listener::onError, ads -> {
            listener.onItExpressVbLoad(ads);
            for (TTItExpressVbObject ad : ads) {
                listener.onItExpressVbRenderSuccess(ad, slot.expressWidth, slot.expressHeight);
                listener.onItExpressVbCacheSucc(ad);
            }
        }, listener);
    }

    public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
        this.<TTRdVideoObject>load(slot, listener::onError, ads -> {
            listener.onRdVideoVrLoad(ads.get(0));
            listener.onRdVideoCached();
        }, null);
    }

    public void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener) {
        this.<TTFullVideoObject>load(slot, listener::onError, ads -> {
            listener.onFullVideoVsLoad(ads.get(0));
            listener.onFullVideoCached();
        }, null);
    }

    public interface SphVfListener {
        void onError(int code, String message);

        void onTimeout();

        void onSphVsLoad(TTSphObject ad);
    }

    public interface NtVfListener {
        void onError(int code, String message);

        void onNativeVnLoad(List<TTNtObject> ads);
    }

    public interface VfListListener {
        void onError(int code, String message);

        void onVfListLoad(List<TTVfObject> ads);
    }

    public interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface DrawVfListListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawVfObject> ads);
    }

    public interface BannerExpressVbListener {
        void onError(int code, String message);

        void onBnExpressVbLoad(List<TTBnExpressVbObject> ads);
    }

    public interface ItVfExpressVbListener {
        void onError(int code, String message);

        void onItExpressVbLoad(List<TTItExpressVbObject> ads);

        void onItExpressVbCacheSucc(TTItExpressVbObject ad);

        void onItExpressVbRenderSuccess(TTItExpressVbObject ad, float width, float height);

        void onItExpressVbRenderFail(TTItExpressVbObject ad, String message, int code);

        void onItExpressVbShow(TTItExpressVbObject ad, int type);

        void onItExpressVbClicked(TTItExpressVbObject ad, int type);

        void onItExpressVbDismiss(TTItExpressVbObject ad);

        void onItExpressVbDelete(TTItExpressVbObject ad);

        void onRenderFail(View view, String msg, int code);
    }

    public interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoVsLoad(TTFullVideoObject ad);

        void onFullVideoCached();
    }
}
