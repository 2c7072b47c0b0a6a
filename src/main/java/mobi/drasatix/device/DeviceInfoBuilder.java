package mobi.drasatix.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

import mobi.drasatix.Ads;
import mobi.drasatix.cache.CacheManager;
import mobi.drasatix.log.AdsLog;

public class DeviceInfoBuilder {
	/**
	 * The app version stays empty if the package manager does not know this package.
	 */
	public static DeviceInfo build(final Context context) {
		DeviceInfo info = new DeviceInfo();
		info.manufacturer = Build.MANUFACTURER;
		info.model = Build.MODEL;
		info.osVersion = Build.VERSION.RELEASE;
		info.sdkVersion = Build.VERSION.SDK_INT;
		info.packageName = context.getPackageName();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.appVersionCode = packageInfo.versionCode;
			info.appVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AdsLog.printStackTrace(e);
		}
		return info;
	}

	/**
	 * The screen size is the one the cache last saw, 0x0 before Ads.enableCache has measured it.
	 */
	public static DynamicDeviceInfo buildDynamic(final Context context) {
		DynamicDeviceInfo info = new DynamicDeviceInfo();
		info.language = Locale.getDefault().getLanguage();
		info.timeZone = TimeZone.getDefault().getID();
		CacheManager cache = Ads.getCache();
		info.screenWidth = cache.getScreenWidth();
		info.screenHeight = cache.getScreenHeight();
		return info;
	}
}
