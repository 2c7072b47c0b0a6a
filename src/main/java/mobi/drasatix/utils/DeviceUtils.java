package mobi.drasatix.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.TypedValue;

public class DeviceUtils {
	public static String getDeviceId(final Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getDisplayWidth(final Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float dpToPx(final Context context, final float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * A missing class is the expected answer for an optional library, so it is not logged.
	 */
	public static boolean isClassExists(final String className) {
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
