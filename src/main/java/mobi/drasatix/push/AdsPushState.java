package mobi.drasatix.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push state that must outlive the process: whether push was started, and the sender id the
 * server gave for the current registration.
 */
public class AdsPushState {

    protected static final String PreferencesName = "mobi.drasatix.push";
    protected static final String Key_Started = "started";
    protected static final String Key_SenderId = "senderId";

    protected static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
    }

    public static boolean isStarted(Context context) {
        return getPreferences(context).getBoolean(Key_Started, false);
    }

    public static void changeStarted(Context context, boolean started) {
        getPreferences(context).edit().putBoolean(Key_Started, started).apply();
    }

    /**
     * Returns null when no sender id was ever saved.
     */
    public static String getSenderId(Context context) {
        return getPreferences(context).getString(Key_SenderId, null);
    }

    public static void changeSenderId(Context context, String senderId) {
        getPreferences(context).edit().putString(Key_SenderId, senderId).apply();
    }

}
