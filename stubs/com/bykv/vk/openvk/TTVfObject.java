// Stand-in for Pangle's (repackaged) TTVfObject, a native ad that may carry a video: not served on any registry.
package com.bykv.vk.openvk;

public interface TTVfObject extends TTNtObject {
    void setVideoListener(VideoVfListener listener);

    interface VideoVfListener {
        void onVideoLoad(TTVfObject ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoStartPlay(TTVfObject ad);

        void onVideoPaused(TTVfObject ad);

        void onVideoContinuePlay(TTVfObject ad);

        void onProgressUpdate(long current, long duration);

        void onVideoComplete(TTVfObject ad);
    }
}
