// Stand-in for the account service's own window: logs each request to open it.
package com.talmelio.android.api;

import android.content.Context;
import android.util.Log;

public class MobileServices {
	MobileServices() {
	}
	
	public void openTalmelioWindow(Context context) {
		Log.i(TalmelioAPI.TAG, "openTalmelioWindow");
	}
}
