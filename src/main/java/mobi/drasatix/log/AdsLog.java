package mobi.drasatix.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import mobi.drasatix.AdsVersion;

public class AdsLog {

    protected static final String Tag = "Ads";

    // Until init runs, debug lines follow the SDK build alone.
    private static boolean debug = AdsVersion.debug;

    /**
     * Debug lines are written for a debug SDK build or a debuggable app. Errors are always written.
     */
    public static void init(final Context context) {
        boolean appDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        debug = AdsVersion.debug || appDebuggable;
    }

    public static void d(final String tag, final String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(final String tag, final String msg) {
        Log.e(tag, msg);
    }

    public static void printStackTrace(final Throwable e) {
        Log.e(Tag, e.toString(), e);
    }

}
