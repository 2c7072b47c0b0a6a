// Stand-in for the account, billing and analytics service's client: holds its services and
// announces events to its listeners on the main looper, after the call that caused them returns.
package com.talmelio.android.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TalmelioAPI {
	static final String TAG = "TalmelioAPI";
	
	private final List<TalmelioEventListener> listeners =
			new ArrayList<TalmelioEventListener>();
	
	private final UserServices services = new UserServices(this);
	private final MtxServices mtx = new MtxServices(this);
	private final StatServices stats = new StatServices();
	private final MobileServices mobile = new MobileServices();
	private final AnalyticsServices analytics = new AnalyticsServices();
	
	TalmelioAPI() {
	}
	
	public void addEventListener(TalmelioEventListener listener) {
		Log.i(TAG, "addEventListener");
		listeners.add(listener);
	}
	
	public UserServices services() {
		return services;
	}
	
	public MtxServices mtx() {
		return mtx;
	}
	
	public StatServices stats() {
		return stats;
	}
	
	public MobileServices mobile() {
		return mobile;
	}
	
	public AnalyticsServices analytics() {
		return analytics;
	}
	
	void announce(final String event) {
		Log.i(TAG, "announce " + event);
		
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for(TalmelioEventListener listener:listeners) {
					listener.onEvent(event);
				}
			}
		});
	}
}
