/*
 * Runs one session in order: SDK start, interstitial load and show, then rewarded load and show.
 * It then waits for each Unity event the session should produce.
 */
package com.velrodex.mediation.unity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ky.adver.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Plays the Unity game's part: the calls its scripts make, with what reaches Unity printed as it
 * comes. Run it with: mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @Test
    public void playTheGamesPart() throws Exception {
        // Streams every log line, including the Unity-tagged forwards, to standard output as it is
        // written.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaxUnityAdManager ads = MaxUnityAdManager.getInstance(activity);

        ads.initializeSdkWithCompletionHandler("sdk-key", "player-1", "", null);
        ads.loadInterstitial("interstitial");
        // The readiness checks guard each show the way a game script would.
        if (ads.isInterstitialReady("interstitial")) {
            ads.showInterstitial("interstitial", "level_end");
        }
        ads.loadRewardedAd("rewarded");
        if (ads.isRewardedAdReady("rewarded")) {
            ads.showRewardedAd("rewarded", "extra_life");
        }
        // 100 ms of looper time runs the HSSdk posts and the delayed work that leads to the
        // rewarded hidden event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        for (String name : new String[] {"OnSdkInitializedEvent", "OnInterstitialLoadedEvent",
                "OnInterstitialHiddenEvent", "OnRewardedAdLoadedEvent",
                "OnRewardedAdReceivedRewardEvent", "OnRewardedAdHiddenEvent"}) {
            // Fails, naming the event, if any one of them has not reached Unity within the wait
            // that await allows.
            UnityEvents.await(name);
        }
    }
}
