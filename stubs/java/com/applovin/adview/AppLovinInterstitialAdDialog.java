// Stand-in for the AppLovin SDK's interstitial dialog: on show it loads, displays and closes its
// ad at once, or fails to load where initializeSdk was never called.
package com.applovin.adview;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {
	private static final String TAG = "AppLovin";
	
	/**
	 * The SDK's code for a load attempted while the SDK is not enabled.
	 */
	private static final int SDK_DISABLED = -22;
	
	private final AppLovinSdk sdk;
	private AppLovinAdDisplayListener displayListener;
	private AppLovinAdLoadListener loadListener;
	
	AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
		this.sdk = sdk;
	}
	
	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		displayListener = listener;
	}
	
	public void setAdLoadListener(AppLovinAdLoadListener listener) {
		loadListener = listener;
	}
	
	public void show() {
		if(!sdk.isEnabled()) {
			Log.i(TAG, "show: failedToReceiveAd " + SDK_DISABLED);
			loadListener.failedToReceiveAd(SDK_DISABLED);
			return;
		}
		
		Log.i(TAG, "show: adReceived, adDisplayed, adHidden");
		AppLovinAd ad = new AppLovinAd();
		loadListener.adReceived(ad);
		displayListener.adDisplayed(ad);
		displayListener.adHidden(ad);
	}
}
