// Stand-in for the mediation SDK's entry point: hands out one instance, with nothing behind it.
package com.velrodex.mediation.unity;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    public static AppLovinSdk getInstance(String sdkKey, Object settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }
}
