package com.unity3d.player;

/**
 * Hands the results of the Java side to the game.
 */
public class UnityWrapper {
    static final String GAME_OBJECT = "SDKCallback";
    private static final UnityWrapper sInstance = new UnityWrapper();

    public static UnityWrapper GetIns() {
        return sInstance;
    }

    /**
     * 微信登录结果，失败时code为null
     */
    public void OnLoginByWeChatCallback(String code) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnLoginByWeChatCallback", code == null ? "" : code);
    }
}
