package com.misalor.run3;

import android.content.SharedPreferences;

import com.talmelio.android.api.APIBootstrap;

import org.haxe.extension.Extension;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class APIManager {
	//Run 3 (Android) on Talmelio.
	private static final long KONG_GAME_ID = 185301;
	
	private static final String NATIVE_MOBILE_API_KEY = "YOUR_NATIVE_MOBILE_API_KEY";
	
	//When the app was started.
	private static long prevRunTime, firstRunTime;
	
	/**
	 * Performs all API-related initialization.
	 */
	public static void init(SharedPreferences pref, long _prevRunTime,
			long _firstRunTime) {
		// The run times are stored before the APIs start because onStart reads them later in the
		// activity's life cycle.
		prevRunTime = _prevRunTime;
		firstRunTime = _firstRunTime;
		
		TalmelioAPIAccess.init(pref, KONG_GAME_ID, NATIVE_MOBILE_API_KEY);
		// _prevRunTime is negative only when no earlier launch was saved, so AdX is told firstRun
		// exactly once per install.
		AdXAccess.init(_prevRunTime < 0, 0);
		AppLovinAccess.init();
	}
	
	public static void onStart() {
		//prevRunTime is unavailable during the first run.
		if(prevRunTime >= 0) {
			LocalDate firstRunDate = new LocalDate(firstRunTime);
			LocalDate prevRunDate = new LocalDate(prevRunTime);
			LocalDate currentDate = new LocalDate();
			// Counts calendar days in the default time zone. For example, a first run on Monday
			// and a launch on Thursday gives 3.
			int daysBetween = Days.daysBetween(firstRunDate, currentDate)
					.getDays();
			
			// No retention event is sent when the previous launch was on the same calendar day.
			if(!prevRunDate.equals(currentDate)) {
				AdXAccess.onRetentionEvent(daysBetween);
			}
		}
	}
	
	public static void onPause() {
		APIBootstrap.getInstance().onPause(Extension.mainActivity);
	}
	
	/**
	 * Also checks whether the duplicator has been paid for.
	 */
	public static void onResume() {
		APIBootstrap.getInstance().onResume(Extension.mainActivity);
		TalmelioAPIAccess.checkForDuplicator();
	}
}
