// Stand-in for Pangle's (repackaged) TTVfConstant (not served on any registry): the scenes a full-screen video is shown in.
package com.bykv.vk.openvk;

public class TTVfConstant {
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
