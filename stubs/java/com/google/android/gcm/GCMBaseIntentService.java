// Stand-in for the GCM client library's GCMBaseIntentService: hands registration, unregistration,
// error and message intents to the app's subclass.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

    private static final String TAG = GCMRegistrar.TAG;

    public GCMBaseIntentService() {
        super("GCMIntentService");
    }

    /**
     * Runs on the service's worker thread; public so that it can also be driven directly.
     */
    @Override
    public final void onHandleIntent(final Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMRegistrar.INTENT_REGISTRATION.equals(action)) {
            String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
            String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
            if (registrationId != null) {
                Log.d(TAG, "registered: " + registrationId);
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            }
            if (unregistered != null) {
                String oldRegistrationId = GCMRegistrar.clearRegistrationId(context);
                Log.d(TAG, "unregistered: " + unregistered + ", old registration id " + oldRegistrationId);
                onUnregistered(context, oldRegistrationId);
            }
            // This stub sends every error straight to onError and handles no retry or
            // deleted-messages intents, while the GCM library retries recoverable errors and
            // reports deleted messages through onDeletedMessages.
            if (error != null) {
                Log.d(TAG, "registration error: " + error);
                onError(context, error);
            }
        } else if (GCMRegistrar.INTENT_RECEIVE.equals(action)) {
            Log.d(TAG, "message: " + intent.getExtras());
            onMessage(context, intent);
        } else {
            Log.d(TAG, "ignored intent " + action);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);
}
