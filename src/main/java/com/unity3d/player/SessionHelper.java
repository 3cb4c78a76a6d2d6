package com.unity3d.player;

/**
 * Hands the session results of the Java side to the game.
 */
public class SessionHelper {
    private static final SessionHelper sInstance = new SessionHelper();

    public static SessionHelper GetIns() {
        return sInstance;
    }

    /**
     * 微信绑定结果
     */
    public void OnWebChatLoginFinish(boolean isSuccess, String result) {
        UnityPlayer.UnitySendMessage(UnityWrapper.GAME_OBJECT, "OnWebChatLoginFinish", isSuccess ? result : "");
    }
}
