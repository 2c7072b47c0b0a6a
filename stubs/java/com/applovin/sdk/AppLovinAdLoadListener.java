// Stand-in for the AppLovin SDK's listener for an ad load and its failure.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
	void adReceived(AppLovinAd ad);
	
	void failedToReceiveAd(int errorCode);
}
