// Stand-in for the HS ad SDK: no ad network is behind it and it shows nothing. It reports to the
// callback, on the main thread after the call returns, the states of an ad that is shown.
package com.hs.native_game;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.hs.enums.AdState;

public class HSSdk {
    /** Only a test sets this: the next videos fail with ERROR instead of being watched to their end. */
    public static boolean videoFails = false;

    private static ValueCallback<AdState> videoCallback;

    public static void showInter(double probability, final ValueCallback<AdState> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(AdState.SHOW);
                callback.onReceiveValue(AdState.CLOSE);
            }
        });
    }

    public static void showVideo(ValueCallback<AdState> callback) {
        videoCallback = callback;
        final AdState[] states = videoFails
                ? new AdState[] {AdState.SHOW, AdState.ERROR}
                : new AdState[] {AdState.SHOW, AdState.SUCC, AdState.CLOSE};
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AdState state : states) {
                    if (videoCallback != null) {
                        videoCallback.onReceiveValue(state);
                    }
                }
            }
        });
    }

    public static void destroyVideo() {
        videoCallback = null;
    }
}
