/*
 * Reports a rewarded video's outcome: a reward earned, or failure.
 */
package com.ky.adver;

public interface IVideoAdResultListener {
	void onRewarded();

	void onFail();
}
