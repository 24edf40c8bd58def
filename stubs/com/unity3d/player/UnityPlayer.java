/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not part of these sources): a message
 * to a Unity object is written to android.util.Log with the tag "Unity".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
