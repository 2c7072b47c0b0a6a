/*
 * Main game activity: on creation it stores the first and latest launch times in private
 * preferences, passes them to APIManager and sets up volume tracking. Its start, pause and resume
 * callbacks forward to APIManager, VolumeListener and the JNI event queue. Its static methods read
 * the instance set here, so they need onCreate to have run.
 */
package com.misalor.run3;

import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import org.haxe.nme.GameActivity;

public class MainActivity extends GameActivity {
	/**
	 * Used to save the time and date of the first launch.
	 */
	private static final String FIRST_RUN = "first_launch";
	
	/**
	 * Used to save the time and date of the most recent launch.
	 */
	private static final String PREV_RUN = "prev_launch";
	
	private static MainActivity instance;
	
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		
		preferences = getPreferences(MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();
		// A missing PREV_RUN reads as -1, which marks a first launch; APIManager and AdXAccess
		// treat any negative value that way.
		long firstRunTime, prevRunTime = preferences.getLong(PREV_RUN, -1);
		
		long currentTime = System.currentTimeMillis();
		if(prevRunTime < 0) {
			//This is the first run.
			editor.putLong(FIRST_RUN, currentTime);
			
			firstRunTime = currentTime;
		} else {
			//Previous runs were detected--there is saved data.
			firstRunTime = preferences.getLong(FIRST_RUN, currentTime);
		}
		
		// The local prevRunTime still holds the stored value, so APIManager gets the previous
		// launch's time, while the next launch will read this one.
		editor.putLong(PREV_RUN, currentTime);
		
		editor.apply();
		
		APIManager.init(preferences, prevRunTime, firstRunTime);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		VolumeListener.init();
	}
	
	@Override
	protected void onStart () {
		super.onStart();
		APIManager.onStart();
	}
	
	@Override
	protected void onPause() {
		// The pause event is queued before super.onPause, whereas the resume event below is queued
		// after super.onResume.
		JNIEventDispatcher.dispatchEvent(JNIEventDispatcher.EVENT_PAUSE);
		APIManager.onPause();
		VolumeListener.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		JNIEventDispatcher.dispatchEvent(JNIEventDispatcher.EVENT_RESUME);
		APIManager.onResume();
		VolumeListener.onResume();
	}
	
	private static KeyguardManager keyguardManager;
	
	/**
	 * Returns {@code 1} if the lock screen is active.
	 */
    public static int lockScreenActive() {
		// Looked up once on the first call and reused after that.
		if(keyguardManager == null) {
			keyguardManager = (KeyguardManager)instance.getSystemService(
					KEYGUARD_SERVICE);
		}
		
		return keyguardManager.inKeyguardRestrictedInputMode() ? 1 : 0;
	}
    
    public static int pixelDensity() {
    	DisplayMetrics metrics = new DisplayMetrics();
    	instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	// densityDpi is the default display's dots per inch, such as 160 or 320.
    	return metrics.densityDpi;
    }
}
