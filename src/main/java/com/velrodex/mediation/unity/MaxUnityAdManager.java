/*
 * Bridges Unity game scripts to the HSSdk and AdverController ad layers by answering the
 * Unity-facing ad API in one of three ways: it sends a callback event back to Unity, it starts an
 * ad through those controllers, or it does nothing. Each event is built as a string map, turned
 * into JSON on a shared daemon thread pool, and delivered through UnityPlayer.UnitySendMessage to
 * the "ForwardEvent" method of the "MaxSdkCallbacks" object. Load and readiness calls report
 * success at once. showRewardedAd waits for HSSdk's AdState callback, then sends either a reward
 * event followed by a delayed hidden event, or a hidden event alone. One instance is held
 * statically, and every getInstance call refreshes its activity reference.
 */
package com.velrodex.mediation.unity;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.velrodex.mediation.MaxAdListener;
import com.hs.enums.AdState;
import com.hs.native_game.HSSdk;
import com.hs.utils.LogUtils;
import com.ky.adver.AdverController;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxUnityAdManager implements MaxAdListener {
    private static final String TAG = "MaxUnityAdManager";

    public interface BackgroundCallback {
        void onEvent(String eventName);
    }

    public interface Listener {
        void onSdkInitializationComplete(AppLovinSdkConfiguration sdkConfiguration);
    }

    private static final String VERSION = "5.3.1";
    private static final String SDK_TAG = "AppLovinSdk";
    /**
     * deserializeParameters splits pairs on the code-29 character and then splits each key from
     * its value on the code-28 character. Neither character is a regex metacharacter, so
     * String.split treats them literally. For example, "a"+28+"1"+29+"b"+28+"2" becomes {a=1,
     * b=2}.
     */
    private static final String SERIALIZED_KEY_VALUE_SEPARATOR = String.valueOf((char) 28);
    private static final String SERIALIZED_KEY_VALUE_PAIR_SEPARATOR = String.valueOf((char) 29);
    private static final String DEFAULT_AD_VIEW_POSITION = "top_left";
    private static final Point DEFAULT_AD_VIEW_OFFSET = new Point(0, 0);

    /**
     * Created by the first getInstance call and returned unchanged by every later call.
     */
    private static MaxUnityAdManager instance;
    /**
     * The weak reference lets the Activity be collected even while this class holds it.
     * getInstance replaces the reference on each call, but getCurrentActivity reads Utils instead
     * of this field.
     */
    private static WeakReference<Activity> currentActivity;
    /**
     * Every forwarded event runs here. With 10 core threads, two events submitted back to back can
     * run at the same time, so Unity may receive them in a different order than they were posted.
     */
    private static final ScheduledThreadPoolExecutor sThreadPoolExecutor = new ScheduledThreadPoolExecutor(10, new SdkThreadFactory());

    private final List<String> mAdUnitIdsToShowAfterCreate;
    private final Map<String, Map<String, String>> mAdViewExtraParametersToSetAfterCreate;
    private final Set<String> mAdaptiveBannerAdUnitIds;
    private AppLovinSdk sdk;

    /**
     * Passes null, so currentActivity wraps null until getInstance supplies an activity. This
     * constructor does not set the static instance, so the object it builds is separate from the
     * one getInstance returns.
     */
    public MaxUnityAdManager() {
        this(null);
    }

    private MaxUnityAdManager(final Activity activity) {
        currentActivity = new WeakReference<>(activity);
        mAdViewExtraParametersToSetAfterCreate = new HashMap<>(1);
        mAdUnitIdsToShowAfterCreate = new ArrayList<>(2);
        mAdaptiveBannerAdUnitIds = new HashSet<>(1);
    }

    public static MaxUnityAdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new MaxUnityAdManager(activity);
        } else {
            currentActivity = new WeakReference<>(activity);
        }
        return instance;
    }

    /**
     * Fetches the AppLovinSdk with the current activity from Utils. It then posts
     * OnSdkInitializedEvent with consentDialogState "2" straight away, without waiting for any
     * callback.
     */
    public AppLovinSdk initializeSdkWithCompletionHandler(String sdkKey, String userId, String serializedMetaData, Listener listener){
        sdk = AppLovinSdk.getInstance(sdkKey, null, getCurrentActivity());
        final Map<String, String> parameters = new HashMap<>(3);
        parameters.put("name", "OnSdkInitializedEvent");
        parameters.put("consentDialogState", "2");
        forwardUnityEventWithArgs(parameters);
        return sdk;
    }

    /**
     * Posts the loaded event at once and fetches nothing, so Unity treats every interstitial unit
     * as loaded as soon as it asks.
     */
    public void loadInterstitial(final String adUnitId) {
        final Map<String, String> parameters = new HashMap<>(2);
        parameters.put("name", "OnInterstitialLoadedEvent");
        parameters.put("adUnitId", adUnitId);
        forwardUnityEventWithArgs(parameters);
    }

    /**
     * The hidden event is queued before AdverController is asked to show the ad. Because delivery
     * runs on the pool, Unity may see the ad as closed while it is still on screen.
     */
    public void showInterstitial(final String adUnitId, final String placement) {
        final Map<String, String> parameters = new HashMap<>(2);
        parameters.put("name", "OnInterstitialHiddenEvent");
        parameters.put("adUnitId", adUnitId);
        forwardUnityEventWithArgs(parameters);

        AdverController.getInstance().showInterstitial();
    }

    /**
     * Always true, so Unity's show path never waits on a load.
     */
    public boolean isInterstitialReady(String adUnitId) {
        return true;
    }

    public void loadRewardedAd(String adUnitId) {
        final Map<String, String> parameters = new HashMap<>(2);
        parameters.put("name", "OnRewardedAdLoadedEvent");
        parameters.put("adUnitId", adUnitId);
        forwardUnityEventWithArgs(parameters);
    }

    public boolean isRewardedAdReady(String adUnitId) {
        return true;
    }

    /**
     * Sends a reward with amount "1" and an empty label, then reports the ad hidden 100 ms later.
     * new Handler() binds to the calling thread's Looper, so this method must run on a thread that
     * has one, or the constructor throws.
     */
    public void onRewarded(final String adUnitId) {
        Map<String, String> parameters = new HashMap<>(4);
        parameters.put("name", "OnRewardedAdReceivedRewardEvent");
        parameters.put("adUnitId", adUnitId);
        parameters.put("rewardLabel", "");
        parameters.put("rewardAmount", "1");
        forwardUnityEventWithArgs(parameters);

        // Report the ad as hidden shortly after the reward
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                Map<String, String> parameters = new HashMap<>(2);
                parameters.put("name", "OnRewardedAdHiddenEvent");
                parameters.put("adUnitId", adUnitId);
                forwardUnityEventWithArgs(parameters);
            }
        }, 100);

    }


    /**
     * Reports only the hidden event, with no reward, so Unity sees the rewarded show end without
     * payout.
     */
    public void onFail(String adUnitId) {
        Map<String, String> parameters = new HashMap<>(2);
        parameters.put("name", "OnRewardedAdHiddenEvent");
        parameters.put("adUnitId", adUnitId);
        forwardUnityEventWithArgs(parameters);
    }

    /**
     * Registers the AdState callback first and then requests playback. SUCC leads to onRewarded,
     * ERROR to onFail, and CLOSE only destroys the video without sending any event. Any other
     * state is ignored.
     */
    public void showRewardedAd(final String adUnitId, final String placement) {
        HSSdk.showVideo(new ValueCallback<AdState>() {
            @Override
            public void onReceiveValue(AdState adState) {
                LogUtils.i("showInter adState = ", adState.toString(), ",code = ", adState.key);

                switch (adState) {
                    case ERROR:
                        onFail(adUnitId);
                        break;
                    case CLOSE:
                        HSSdk.destroyVideo();
                        break;
                    case SUCC:
                        onRewarded(adUnitId);
                        break;
                    default:
                        break;
                }
            }
        });

        AdverController.getInstance().playVideoAd(adUnitId);
    }

    public void loadRewardedInterstitialAd(final String adUnitId) {}

    /**
     * Always true, matching the other readiness checks.
     */
    public boolean isRewardedInterstitialAdReady(String adUnitId) {
        return true;
    }

    public void showRewardedInterstitialAd(String adUnitId, String placement) {}

    /**
     * Only writes the parameters string to the log; the event name is not logged and nothing
     * reaches Unity.
     */
    public void trackEvent(String event, String parameters) {
        Log.d("MaxUnityAdManagerzys","trackEvent: " + parameters);
    }

    public void createBanner(String adUnitId, float x, float y) {}

    public void createBanner(String adUnitId, String position) {}

    public void updateBannerPosition(String adUnitId, float x, float y) {}

    public void updateBannerPosition(String adUnitId, String position) {}

    public void showBanner(String adUnitId) {}

    public void hideBanner(String adUnitId) {}

    public void setBannerExtraParameter(String adUnitId, String key, String value) {}

    public void setBannerPlacement(String adUnitId, String placement) {

    }

    public void setBannerBackgroundColor(String adUnitId, String color) {

    }

    public void destroyBanner(String adUnitId) {}

    public void createMRec(String adUnitId, float x, float y) {}

    public void createMRec(String adUnitIdentifier, String position) {}

    public void updateMRecPosition(String adUnitId, float x, float y) {}

    public void updateMRecPosition(final String adUnitIdentifier, final String position) {}

    public void showMRec(String adUnitId) {}

    public void hideMRec(final String adUnitIdentifier) {}

    public void setMRecPlacement(String adUnitId, String placement) {}

    public void destroyMRec(final String adUnitIdentifier) {}

    public void setBannerWidth(String adUnitIdentifier, final int widthDp) {}

    public String getBannerLayout(final String adUnitIdentifier) {
        return "";
    }

    public String getMRecLayout(final String adUnitIdentifier) {
        return "";
    }

    public String getAdInfo(final String adUnitId) {
        return null;
    }

    public void setInterstitialExtraParameter(String adUnitIdentifier, String key, String value) {}

    public void setRewardedAdExtraParameter(String adUnitIdentifier, String key, String value) {}

    public void setRewardedInterstitialAdExtraParameter(String adUnitIdentifier, String key, String value) {}

    /**
     * Sends only the event name; the contents of the Bundle are not forwarded.
     */
    public void onVariablesUpdate(final Bundle variables) {
        final Map<String, String> parameters = new HashMap<>(1);
        parameters.put("name", "OnVariablesUpdatedEvent");

        forwardUnityEventWithArgs(parameters);
    }

    /**
     * Tells Unity the consent dialog was dismissed, using the same asynchronous forwarding as the
     * ad events.
     */
    public void onDismiss() {
        final Map<String, String> parameters = new HashMap<>(1);
        parameters.put("name", "OnSdkConsentDialogDismissedEvent");

        forwardUnityEventWithArgs(parameters);
    }

    public void onAdLoaded(final Object ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {

    }

    public void onAdDisplayFailed(final Object ad, final int errorCode) {
    }

    public void onAdDisplayed(final Object ad) {

    }

    public void onAdClicked(final Object ad) {

    }

    public void onAdHidden(final Object ad) {

    }

    /**
     * Reads the map on a pool thread after this method returns, so callers must not change it
     * afterwards; each caller here builds a fresh map. For example,
     * {name=OnInterstitialLoadedEvent, adUnitId=x} arrives in Unity as
     * {"name":"OnInterstitialLoadedEvent","adUnitId":"x"}, with key order following HashMap
     * iteration.
     */
    private static void forwardUnityEventWithArgs(final Map<String, String> args) {
        sThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = new JSONObject();
                for (Map.Entry<String, String> entry : args.entrySet()) {
                    // Prints each pair as key-value followed by a tab to standard output, which
                    // Android usually routes to logcat.
                    System.out.print(entry.getKey() + '-' + entry.getValue() + '\t');
                    try {
                        jsonObj.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                UnityPlayer.UnitySendMessage("MaxSdkCallbacks", "ForwardEvent", jsonObj.toString());
            }
        });

    }

    /**
     * Builds one key=value line per entry; for example, {a=1} gives "a=1\n". Line order follows
     * map iteration.
     */
    private static String propsStrFromDictionary(final Map<String, String> dictionary) {
        final StringBuilder propsStrBuilder = new StringBuilder(64);
        for (Map.Entry<String, String> entry : dictionary.entrySet()) {
            propsStrBuilder.append(entry.getKey());
            propsStrBuilder.append("=");
            propsStrBuilder.append(entry.getValue());
            propsStrBuilder.append("\n");
        }

        return propsStrBuilder.toString();
    }

    /**
     * Null or empty input returns the immutable empty map. A pair is kept only if it splits into
     * exactly two parts. "k" alone, or "k"+28+"v"+28+"w", is dropped, and so is "k"+28, because
     * split removes trailing empty strings and leaves one part.
     */
    private static Map<String, String> deserializeParameters(final String serializedParameters) {
        if (!TextUtils.isEmpty(serializedParameters)) {
            final String[] pairs = serializedParameters.split(SERIALIZED_KEY_VALUE_PAIR_SEPARATOR);
            final Map<String, String> result = new HashMap<>(pairs.length);
            for (final String pair : pairs) {
                final String[] keyValue = pair.split(SERIALIZED_KEY_VALUE_SEPARATOR);
                if (keyValue.length == 2) {
                    result.put(keyValue[0], keyValue[1]);
                }
            }

            return result;
        }

        return Collections.emptyMap();
    }

    private static Activity getCurrentActivity() {
        return Utils.getCurrentActivity();
    }

    /**
     * Every thread gets the same name, runs as a daemon so it cannot keep the process alive, and
     * runs at maximum priority. An uncaught exception is logged under TAG instead of reaching the
     * default handler.
     */
    private static class SdkThreadFactory implements ThreadFactory {
        public Thread newThread(final Runnable r) {
            final Thread thread = new Thread(r, "AppLovinSdk:Max-Unity-Plugin:shared");
            thread.setDaemon(true);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(final Thread thread, final Throwable exception) {
                    Log.e(TAG, "Caught unhandled exception", exception);
                }
            });

            return thread;
        }
    }

    /**
     * Returns 2.1 for any width.
     */
    public static float getAdaptiveBannerHeight(float width) {
        return 2.1f;
    }

    @Deprecated
    public void loadVariables() {}
}
