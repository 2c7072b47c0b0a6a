/*
 * Handles a broadcast by logging the intent and asking AdsOverappUtils to start its service if
 * needed, passing the application context.
 */
package mobi.drasatix.overapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.drasatix.log.AdsLog;

public class DisplayCheckRebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdsLog.d("AdsOverappRebootReceiver", intent.toString());
        AdsOverappUtils.runServiceIfNeed(context.getApplicationContext());
    }

}
