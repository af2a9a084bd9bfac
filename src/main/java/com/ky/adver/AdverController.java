/*
 * Routes the game's ad requests through one shared controller that owns a Handler bound to the
 * thread calling initAdv. initAdv must run first. showInterstitial, playVideoAd and showNative
 * post message codes to that handler, but only the video code triggers work: it reports a reward
 * to the registered listener. Interstitials also call HSSdk.showInter directly and only log the
 * states it returns.
 */
package com.ky.adver;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.webkit.ValueCallback;

import com.hs.enums.AdState;
import com.hs.native_game.HSSdk;
import com.hs.utils.LogUtils;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.ref.WeakReference;

public class AdverController {

	public Activity act = null;
	public static AdverController Instance = null;
	public static final int Type_Ad_Banner = 1001;  //Banner
	public static final int Type_Ad_Banner_Close = 1002;  //关闭banner
	public static final int Type_Ad_Interstitial = 1003;  //插屏
	public static final int Type_Ad_VideoAd = 1004;       //视频
	public static final int Type_Ad_NativeAd = 1005;      //原生广告

	public static final int ADS_INTER_VIDEO = 1006;       //插屏video

	private static Long playGameStartTime=0l;
	public static int count =  0;

    public IVideoAdResultListener videoAdResultListener = null;

    private AdverController(){

    }
	public static AdverController getInstance(){
		if(Instance == null){
			Instance = new AdverController();
		}
		return Instance;
	}
	public JniAdsHandler advHandler = null;

	/**
	 * Holds the activity weakly so that a queued message does not keep the activity alive.
	 */
	private static class JniAdsHandler extends Handler {
		WeakReference<UnityPlayerActivity> mActivity;

		JniAdsHandler(final UnityPlayerActivity activity) {
			mActivity = new WeakReference<UnityPlayerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Interstitial and native codes fall through to default and are dropped.
				case Type_Ad_VideoAd:
					AdverController.getInstance().playVideoAdRewarded();
					break;

				default:
					break;
			}
		}
	}

	public void initAdv(Activity act) {
		this.act = act;
		// The cast requires act to be a UnityPlayerActivity; any other Activity throws
		// ClassCastException.
		advHandler = new JniAdsHandler((UnityPlayerActivity) act);
	}

	public void showInterstitial() {
		Message msg = new Message();
			msg.what = Type_Ad_Interstitial;
			// advHandler stays null until initAdv runs, so calling this earlier throws
			// NullPointerException.
			advHandler.sendMessage(msg);
			HSSdk.showInter(1.0, new ValueCallback<AdState>() {
				@Override
				public void onReceiveValue(AdState value) {
					LogUtils.i("showInter adState = ", value.toString(), ",code = ", value.key);
					switch (value) {
						case SHOW:
						case ERROR:
						case CLOSE:
						case SUCC:
						case CLICK:
						default:
							break;
					}
				}
			});
	}

    public void playVideoAd(String adsName) {

		Message msg = new Message();
		msg.what = Type_Ad_VideoAd;
		// The listener's onRewarded runs later, when the handler processes this message, not
		// during this call.
		advHandler.sendMessage(msg);
    }

	public void playAdsInterVideo() {
	}
	public void setVideoAdResultListener(IVideoAdResultListener listener) {
	    this.videoAdResultListener = listener;
    }
    public void playVideoAdRewarded() { 
        // Does nothing when no listener is set, so that reward is lost rather than kept.
        if(videoAdResultListener != null) {
            videoAdResultListener.onRewarded();
        }
    }
    public void playVideoAdFail() {
        if(videoAdResultListener != null) {
            videoAdResultListener.onFail();
        }
    }

	public void showNative() {
		Message msg = new Message();
		msg.what = Type_Ad_NativeAd;
		advHandler.sendMessage(msg);
	}

}
