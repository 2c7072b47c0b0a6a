// Stand-in for the AppLovin SDK's entry point: one instance per context, enabled once
// initializeSdk has run for that context.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

public class AppLovinSdk {
	private static final Map<Context, AppLovinSdk> instances =
			new WeakHashMap<Context, AppLovinSdk>();
	
	private boolean enabled = false;
	
	private AppLovinSdk() {
	}
	
	public static void initializeSdk(Context context) {
		Log.i("AppLovin", "initializeSdk");
		getInstance(context).enabled = true;
	}
	
	public static AppLovinSdk getInstance(Context context) {
		AppLovinSdk sdk = instances.get(context);
		
		if(sdk == null) {
			sdk = new AppLovinSdk();
			instances.put(context, sdk);
		}
		
		return sdk;
	}
	
	/**
	 * True once initializeSdk has been called for this instance's context.
	 */
	public boolean isEnabled() {
		return enabled;
	}
}
