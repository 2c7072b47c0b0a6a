package com.talmelio.mobile.run.google;

import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.misalor.run3.APIManager;
import com.misalor.run3.JNIEventDispatcher;
import com.misalor.run3.VolumeListener;

import mobi.drasatix.extras.AdsExtras;

import org.haxe.nme.GameActivity;

public class MainActivity extends GameActivity
{
    //Used to get the difference between the first and most recent time the app was launched
    private final static String FIRST_RUN = "first_launch", PREV_RUN = "prev_launch";
    private static KeyguardManager keyguardManager;
    private static MainActivity instance;
    private SharedPreferences preferences;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the static helpers below can reach this activity as soon as
        // creation starts.
        instance = this;
        super.onCreate(savedInstanceState);

        //set up the APIManager
        preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        final long previousTime = preferences.getLong(PREV_RUN, -1), thisTime = System.currentTimeMillis(), firstTime;
        // A negative stored value means no earlier launch was recorded, so this launch becomes the
        // first one and APIManager receives -1 as previousTime.
        if(previousTime < 0)
        {
            firstTime = thisTime;
            editor.putLong(FIRST_RUN, thisTime);
        }
        else
        {
            // If FIRST_RUN is missing, the current time stands in for it.
            firstTime = preferences.getLong(FIRST_RUN, thisTime);
        }
        // Overwritten only after the old value was read, so the next launch sees this launch's
        // time.
        editor.putLong(PREV_RUN, thisTime);
        editor.apply();
        APIManager.init(preferences, previousTime, firstTime);

        //set the volume to change music
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //monitor the volume
        VolumeListener.init();
    }

    @Override protected void onStart()
    {
        super.onStart();
        APIManager.onStart();
    }

    @Override protected void onPause()
    {
        JNIEventDispatcher.dispatchEvent(JNIEventDispatcher.EVENT_PAUSE);
        APIManager.onPause();
        VolumeListener.onPause();
        super.onPause();
    }

    @Override protected void onResume()
    {
        super.onResume();
        JNIEventDispatcher.dispatchEvent(JNIEventDispatcher.EVENT_RESUME);
        APIManager.onResume();
        VolumeListener.onResume();
    }

    /**
     * Returns 1 or 0 rather than a boolean, and needs onCreate to have run so instance is set.
     */
    public static int lockScreenActive()
    {
        if(keyguardManager == null)
            keyguardManager = (KeyguardManager)instance.getSystemService(KEYGUARD_SERVICE);
        if(keyguardManager.inKeyguardRestrictedInputMode())
            return 1;
        else
            return 0;
    }

    public static int pixelDensity()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }

	@Override protected void onPostCreate(Bundle savedInstanceState) {
        AdsExtras.bootstrap(this);
		super.onPostCreate(savedInstanceState);
	}
}
