/*
 * Shows AppLovin interstitial ads and reports how each one goes by queuing event names on
 * JNIEventDispatcher, where the Haxe side picks them up. init starts the SDK and builds one pair
 * of listeners that every ad shares. showAd then builds a new dialog on each call and attaches
 * those listeners, so init has to run before the first showAd.
 */
package com.misalor.run3;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

import org.haxe.extension.Extension;

public class AppLovinAccess {
	private static AppLovinAdLoadListener loadListener;
	private static AppLovinAdDisplayListener displayListener;
	
	//Events dispatched through JNIEventDispatcher:
	private static final String EVENT_AD_FAILED = "adFailed",
			EVENT_AD_DISPLAYED = "adDisplayed", EVENT_AD_HIDDEN = "adHidden";
	
	public static void init() {
		AppLovinSdk.initializeSdk(Extension.mainActivity);
		
		loadListener = new AppLovinAdLoadListener() {
			// A received ad queues nothing; only a failed load, a display and a hide are reported.
			public void adReceived(AppLovinAd ad) {
				//Ignore.
			}
			
			/**
			 * @param errorCode see AppLovinErrorCodes
			 */
			public void failedToReceiveAd(int errorCode) {
				JNIEventDispatcher.dispatchEvent(EVENT_AD_FAILED);
			}
		};
		
		displayListener = new AppLovinAdDisplayListener() {
			public void adDisplayed(AppLovinAd ad) {
				JNIEventDispatcher.dispatchEvent(EVENT_AD_DISPLAYED);
			}
			
			public void adHidden(AppLovinAd ad) {
				JNIEventDispatcher.dispatchEvent(EVENT_AD_HIDDEN);
			}
		};
	}
	
	public static void showAd() {
		AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(
				AppLovinSdk.getInstance(Extension.mainActivity),
				Extension.mainActivity);
		
		// These are the same listener objects for every dialog, so all ads report under the same
		// three event names.
		dialog.setAdDisplayListener(displayListener);
		dialog.setAdLoadListener(loadListener);
		
		dialog.show();
	}
}
