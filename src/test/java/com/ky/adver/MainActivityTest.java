/*
 * Robolectric tests of the controller behind MainActivity. They check that video results reach the
 * listener only after the main looper is idled, that a null listener is tolerated, and what the
 * interstitial path logs.
 */
package com.ky.adver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final List<String> results = new ArrayList<>();

	@Before
	public void launch() {
		// Nulls the static Instance before the activity's onCreate calls getInstance, so no test
		// starts from a controller an earlier one configured.
		AdverController.Instance = null;
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void videoResultsReachTheListenerWhenTheHandlerRuns() {
		AdverController.getInstance().setVideoAdResultListener(new IVideoAdResultListener() {
			@Override
			public void onRewarded() {
				results.add("rewarded");
			}

			@Override
			public void onFail() {
				results.add("fail");
			}
		});
		AdverController.getInstance().playVideoAd("first");
		AdverController.getInstance().playVideoAd("second");
		// Expected to be empty: the rewards are delivered only once the paused main looper is
		// idled on the next line.
		assertTrue(results.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("rewarded", "rewarded"), results);

		AdverController.getInstance().playVideoAdFail();
		// The failure is expected at once, with no idling, and is appended after both rewards.
		assertEquals(List.of("rewarded", "rewarded", "fail"), results);
	}

	@Test
	public void videoResultWithNoListenerIsDropped() {
		AdverController.getInstance().setVideoAdResultListener(null);
		AdverController.getInstance().playVideoAd("video");
		AdverController.getInstance().playVideoAdFail();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showInterstitialShowsTheHsInterstitialAndLogsItsStates() {
		AdverController.getInstance().showInterstitial();
		AdverController.getInstance().showNative();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtils")) {
			logged.add(item.msg);
		}
		// The codes are the AdState keys, SHOW 1 and CLOSE 3. showNative is expected to add no
		// line under this tag.
		assertEquals(List.of("showInter adState = SHOW,code = 1", "showInter adState = CLOSE,code = 3"), logged);
	}
}
