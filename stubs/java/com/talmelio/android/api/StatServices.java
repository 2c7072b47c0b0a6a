// Stand-in for the account service's stats: logs each stat it is sent.
package com.talmelio.android.api;

import android.util.Log;

public class StatServices {
	StatServices() {
	}
	
	public void submit(String stat, long value) {
		Log.i(TalmelioAPI.TAG, "stat submit " + stat + "=" + value);
	}
}
