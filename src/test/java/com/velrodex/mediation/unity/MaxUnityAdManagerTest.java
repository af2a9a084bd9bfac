/*
 * Robolectric tests that drive MaxUnityAdManager from a freshly created MainActivity. They check
 * what it forwards to Unity, read back through UnityEvents, along with reward counts and the log
 * lines produced by HSSdk's callbacks. Ad results come from main-looper posts, so each show is
 * followed by idling the looper before events are awaited.
 */
package com.velrodex.mediation.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.hs.native_game.HSSdk;
import com.ky.adver.AdverController;
import com.ky.adver.IVideoAdResultListener;
import com.ky.adver.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MaxUnityAdManagerTest {
    private MaxUnityAdManager ads;
    /**
     * Counts the onRewarded calls from the listener set in the rewarded test.
     */
    private int rewards;

    @Before
    public void launch() {
        AdverController.Instance = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ads = MaxUnityAdManager.getInstance(activity);
    }

    @After
    public void videosPlayAgain() {
        // videoFails is static, so it is cleared after every test to keep a failing-video setup
        // from reaching the next test.
        HSSdk.videoFails = false;
    }

    @Test
    public void sdkStartTellsUnityItIsInitialized() throws Exception {
        // The consent state arrives as a JSON string, so it is compared with "2" rather than with
        // a number.
        assertNotNull(ads.initializeSdkWithCompletionHandler("sdk-key", "player", "", null));
        assertEquals("2", UnityEvents.await("OnSdkInitializedEvent").getString("consentDialogState"));
    }

    @Test
    public void interstitialIsLoadedShownAndHidden() throws Exception {
        ads.loadInterstitial("inter-unit");
        // Readiness is expected right after the load call, without idling the looper.
        assertTrue(ads.isInterstitialReady("inter-unit"));
        ads.showInterstitial("inter-unit", "level_end");
        // Runs the callback posted by HSSdk.showInter, which reports SHOW then CLOSE.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("inter-unit", UnityEvents.await("OnInterstitialLoadedEvent").getString("adUnitId"));
        assertEquals("inter-unit", UnityEvents.await("OnInterstitialHiddenEvent").getString("adUnitId"));
        // Code 1 is the key of AdState.SHOW.
        assertEquals("showInter adState = SHOW,code = 1", ShadowLog.getLogsForTag("LogUtils").get(0).msg);
    }

    @Test
    public void rewardedVideoWatchedToItsEndRewardsThenHides() throws Exception {
        AdverController.getInstance().setVideoAdResultListener(new IVideoAdResultListener() {
            @Override
            public void onRewarded() {
                rewards++;
            }

            @Override
            public void onFail() {
            }
        });
        ads.loadRewardedAd("reward-unit");
        assertTrue(ads.isRewardedAdReady("reward-unit"));
        ads.showRewardedAd("reward-unit", "extra_life");
        // Delivers SHOW, SUCC and CLOSE from the single post made by HSSdk.showVideo.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("reward-unit", UnityEvents.await("OnRewardedAdLoadedEvent").getString("adUnitId"));
        JSONObject reward = UnityEvents.await("OnRewardedAdReceivedRewardEvent");
        assertEquals("reward-unit", reward.getString("adUnitId"));
        assertEquals("1", reward.getString("rewardAmount"));
        // The amount and the label are both read as strings, and the label is expected to be
        // empty.
        assertEquals("", reward.getString("rewardLabel"));
        assertEquals(1, rewards);
        // find does not wait: the hidden event must not have arrived yet after the immediate idle.
        assertNull(UnityEvents.find("OnRewardedAdHiddenEvent"));

        // Advancing the looper clock by 100 ms runs work posted with a delay, after which the
        // hidden event is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("reward-unit", UnityEvents.await("OnRewardedAdHiddenEvent").getString("adUnitId"));
    }

    @Test
    public void rewardedVideoThatFailsOnlyHides() throws Exception {
        // Makes showVideo report SHOW then ERROR, with no SUCC or CLOSE.
        HSSdk.videoFails = true;
        // The ad is shown with no prior load. The hidden event is still expected, but the reward
        // event is not.
        ads.showRewardedAd("failing-unit", "extra_life");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("failing-unit", UnityEvents.await("OnRewardedAdHiddenEvent").getString("adUnitId"));
        assertNull(UnityEvents.find("OnRewardedAdReceivedRewardEvent"));
    }

    @Test
    public void sdkNoticesAndAnalyticsReachTheirListeners() throws Exception {
        ads.onVariablesUpdate(new Bundle());
        ads.onDismiss();
        ads.trackEvent("level_up", "level=2");

        UnityEvents.await("OnVariablesUpdatedEvent");
        UnityEvents.await("OnSdkConsentDialogDismissedEvent");
        // The log message holds only the parameter string, not the event name.
        assertEquals("trackEvent: level=2", ShadowLog.getLogsForTag("MaxUnityAdManagerzys").get(0).msg);
    }
}
