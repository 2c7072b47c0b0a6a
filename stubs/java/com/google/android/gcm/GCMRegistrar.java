// Stand-in for the GCM client library's GCMRegistrar and the push registration service behind it:
// keeps the registration id in preferences and delivers REGISTRATION intents to the app's service.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {

    static final String TAG = "GCM";

    static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    static final String PERMISSION_RECEIVE = "com.google.android.c2dm.permission.RECEIVE";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * GCM needs API level 8 or above.
     */
    public static void checkDevice(final Context context) {
        Log.d(TAG, "checkDevice sdk=" + Build.VERSION.SDK_INT);
        // This stub checks only the API level, while the library also throws when the Google
        // services package is not installed.
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
        }
    }

    /**
     * The app must request the permission to receive GCM messages.
     */
    public static void checkManifest(final Context context) {
        String packageName = context.getPackageName();
        Log.d(TAG, "checkManifest " + packageName);
        String[] permissions = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            permissions = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get permissions of package " + packageName, e);
        }
        // This stub checks only the requested RECEIVE permission, while the library checks the
        // app's own C2D_MESSAGE permission and its broadcast receivers.
        if (permissions != null) {
            for (String permission : permissions) {
                if (PERMISSION_RECEIVE.equals(permission)) {
                    return;
                }
            }
        }
        throw new IllegalStateException("Application does not request permission " + PERMISSION_RECEIVE);
    }

    public static String getRegistrationId(final Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(final Context context, final String... senderIds) {
        String senders = TextUtils.join(",", senderIds);
        // This stub makes up the id from the sender ids and a random UUID and delivers it straight
        // to the app's service, while the library asks the Google services app to register and
        // gets the id back in a broadcast.
        String registrationId = senders + ":" + UUID.randomUUID().toString();
        Log.d(TAG, "register senders=" + senders + ", registrationId=" + registrationId);
        Intent intent = new Intent(INTENT_REGISTRATION);
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        deliver(context, intent);
    }

    public static void unregister(final Context context) {
        Log.d(TAG, "unregister " + context.getPackageName());
        Intent intent = new Intent(INTENT_REGISTRATION);
        intent.putExtra(EXTRA_UNREGISTERED, context.getPackageName());
        deliver(context, intent);
    }

    static void setRegistrationId(final Context context, final String registrationId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
    }

    /**
     * Returns the id that was stored.
     */
    static String clearRegistrationId(final Context context) {
        String old = getRegistrationId(context);
        getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();
        return old;
    }

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Sends the intent to the app's declared service that extends GCMBaseIntentService.
     */
    private static void deliver(final Context context, final Intent intent) {
        String packageName = context.getPackageName();
        ServiceInfo[] services = null;
        try {
            services = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found: " + packageName);
        }
        if (services != null) {
            for (ServiceInfo service : services) {
                if (isIntentService(service.name)) {
                    intent.setComponent(new ComponentName(packageName, service.name));
                    Log.d(TAG, "deliver " + intent.getAction() + " to " + service.name + ": " + intent.getExtras());
                    context.startService(intent);
                    return;
                }
            }
        }
        Log.e(TAG, "no GCMBaseIntentService declared by " + packageName + "; " + intent.getAction() + " not delivered");
    }

    private static boolean isIntentService(final String className) {
        try {
            Class<?> serviceClass = Class.forName(className, false, GCMRegistrar.class.getClassLoader());
            return GCMBaseIntentService.class.isAssignableFrom(serviceClass);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
