// Stand-in for the Ad-X tracking SDK: logs each launch and event it is sent under "AdXConnect".
package com.AdX.tag;

import android.content.Context;
import android.util.Log;

public class AdXConnect {
	private static final String TAG = "AdXConnect";
	
	public static void getAdXConnectInstance(Context context, boolean update,
			int logLevel) {
		Log.i(TAG, "launch update=" + update + " logLevel=" + logLevel);
	}
	
	public static void getAdXConnectEventInstance(Context context,
			String event, String data, String currency) {
		Log.i(TAG, "event " + event + " data=" + data + " currency="
				+ currency);
	}
}
