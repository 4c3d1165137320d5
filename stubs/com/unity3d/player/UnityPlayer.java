/*
 * Stand-in for Unity's UnityPlayer, the game engine host: keeps the game activity and logs each
 * message sent to the game instead of delivering it to a C# game object.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String Tag = "UnityPlayer";
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(Tag, gameObject + "." + method + " " + message);
    }
}
