// Stand-in for Pangle's (repackaged) TTVfDislike (not served on any registry): the answer to the user closing an express ad.
package com.bykv.vk.openvk;

public interface TTVfDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
