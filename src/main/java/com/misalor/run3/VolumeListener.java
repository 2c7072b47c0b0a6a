/*
 * Watches system settings and queues a volumeChange event whenever the music stream volume differs
 * from the last value seen. init builds the one instance, onResume registers it and onPause
 * unregisters it, so init must run before the first onResume.
 */
package com.misalor.run3;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import org.haxe.extension.Extension;

/**
 * Experimental feature. Use with caution.
 */
public class VolumeListener extends ContentObserver {
	private int previousVolume, currentVolume;
	private static VolumeListener instance;
	
	public static void init() {
		instance = new VolumeListener(new Handler());
	}
	
	public static void onResume() {
		Extension.mainContext.getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, instance);
	}
	
	public static void onPause() {
		Extension.mainContext.getContentResolver().unregisterContentObserver(
				instance);
	}
	
	public static int getVolume() {
		return ((AudioManager)Extension.mainContext.getSystemService(
				Context.AUDIO_SERVICE)).getStreamVolume(
				AudioManager.STREAM_MUSIC);
	}
	
	private VolumeListener(Handler handler) {
		super(handler);
		// Setting both fields here means the first onChange dispatches only if the volume has
		// moved since creation.
		currentVolume = previousVolume = getVolume();
	}
	
	@Override
	public boolean deliverSelfNotifications() {
		return true;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		onChange(selfChange, null);
	}
	
	@Override
	public void onChange(boolean selfChange, Uri uri) {
		currentVolume = getVolume();
		
		Log.i("Run 3", "Volume at " + currentVolume);
		
		// Other settings also trigger onChange, so only a real change in music volume is
		// dispatched; for example, 5 then 5 queues nothing, while 5 then 6 queues one event.
		if(previousVolume != currentVolume) {
			JNIEventDispatcher.dispatchEvent(JNIEventDispatcher
					.EVENT_VOLUME_CHANGE);
			
			previousVolume = currentVolume;
		}
	}
}
