// Stand-in for the Unity engine's UnityPlayer: no Unity runs here, so each message sent to the
// game is written to android.util.Log, tag "Unity", as "<gameObject>.<methodName>: <message>".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
