// Stand-in for the AppLovin SDK's listener for an ad being shown and closed.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
	void adDisplayed(AppLovinAd ad);
	
	void adHidden(AppLovinAd ad);
}
