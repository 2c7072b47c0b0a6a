package mobi.drasatix.extras;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import mobi.drasatix.Ads;
import mobi.drasatix.log.AdsLog;
import mobi.drasatix.push.AdsPush;

/**
 * Sets the library up from the application's manifest meta-data, and keeps those parameters so
 * that a service or activity started without the app can restore them.
 */
public class AdsExtras {

    protected static final String MetaData_Server = "mobi.drasatix.server";
    protected static final String MetaData_SiteId = "mobi.drasatix.siteId";
    protected static final String MetaData_DisabledSdks = "mobi.drasatix.disabledSdks";

    protected static final String PreferencesName = "mobi.drasatix.extras";
    protected static final String Key_Server = "server";
    protected static final String Key_SiteId = "siteId";
    protected static final String Key_DisabledSdks = "disabledSdks";

    /**
     * Comma separated SDK names, as written in the manifest.
     */
    protected static String disabledSdks = "";

    public static void bootstrap(final Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String server = metaData.getString(MetaData_Server);
            String siteId = metaData.getString(MetaData_SiteId);
            // An empty or missing value disables nothing.
            disabledSdks = metaData.getString(MetaData_DisabledSdks, "");
            // Ads keeps what it is given for the life of the process, so the activity itself is
            // not handed on.
            Context context = activity.getApplicationContext();
            Ads.init(context, server, siteId);
            storeParams(context);
            AdsPush.startPush(context);
        } catch (PackageManager.NameNotFoundException e) {
            AdsLog.printStackTrace(e);
        }
    }

    protected static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
    }

    public static void storeParams(final Context context) {
        getPreferences(context).edit()
                .putString(Key_Server, Ads.getServer())
                .putString(Key_SiteId, Ads.getSiteId())
                .putString(Key_DisabledSdks, disabledSdks)
                .apply();
    }

    /**
     * Ads is left as it is when no parameters were stored yet.
     */
    public static void reinitFromStored(final Context context) {
        SharedPreferences preferences = getPreferences(context);
        String server = preferences.getString(Key_Server, null);
        String siteId = preferences.getString(Key_SiteId, null);
        disabledSdks = preferences.getString(Key_DisabledSdks, disabledSdks);
        if (server != null && siteId != null) {
            Ads.init(context, server, siteId);
        }
    }

    /**
     * Names are compared ignoring case and the spaces around each list entry.
     */
    public static boolean isSdkDisabled(final String sdk) {
        boolean result = false;
        for (String name : disabledSdks.split(",")) {
            String trimmed = name.trim();
            if (trimmed.length() > 0 && trimmed.equalsIgnoreCase(sdk)) {
                result = true;
            }
        }
        return result;
    }

}
