package com.velrodex.mediation.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class Utils {
    /**
     * The activity that the Unity player runs in.
     */
    public static Activity getCurrentActivity() {
        return UnityPlayer.currentActivity;
    }
}
