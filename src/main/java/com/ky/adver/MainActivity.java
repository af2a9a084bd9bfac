/*
 * Unity host activity: super.onCreate runs first, recording it as UnityPlayer.currentActivity,
 * before initAdv starts ad setup.
 */
package com.ky.adver;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdverController.getInstance().initAdv(this);
	}
}
