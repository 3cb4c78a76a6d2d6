// Stand-in for Unity's UnityPlayer (the engine is not rebuilt): keeps each message the Java side sends to the game.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message sent: game object, method, argument. */
    public static final List<String[]> MESSAGES = new ArrayList<>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        MESSAGES.add(new String[]{gameObject, method, message});
    }
}
