// Stand-in for the account, billing and analytics service's entry point: starts the one client,
// and the first resume after that announces the service ready.
package com.talmelio.android.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class APIBootstrap {
	private static APIBootstrap instance;
	
	private final TalmelioAPI api = new TalmelioAPI();
	
	private boolean readyPending = true;
	
	private APIBootstrap() {
	}
	
	/**
	 * Only the first call creates the client; later calls return the same one.
	 */
	public static TalmelioAPI initializeNativeAPI(Context context, long gameId,
			String apiKey, Map<String, Object> options) {
		Log.i(TalmelioAPI.TAG, "init gameId=" + gameId + " apiKey=" + apiKey
				+ " options=" + options);
		
		if(instance == null) {
			instance = new APIBootstrap();
		}
		
		return instance.api;
	}
	
	public static APIBootstrap getInstance() {
		return instance;
	}
	
	public void onPause(Activity activity) {
		Log.i(TalmelioAPI.TAG, "onPause");
	}
	
	public void onResume(Activity activity) {
		Log.i(TalmelioAPI.TAG, "onResume");
		
		if(readyPending) {
			readyPending = false;
			api.services().connect();
			api.announce("KONG_API_EVENT_READY");
		}
	}
}
