/*
 * Holds the SDK's process-wide settings in static fields: the server and site id set by init, the
 * close button style, the fullscreen banner background, the refresh interval, and one shared
 * CacheManager. init must run before checkInstalledApplications or enableCache, because
 * isInitialized only reports whether server is set and the app-list watcher is built from it.
 * enableCache runs the installed-app check and turns the cache on. It then polls the activity's
 * content view on its main looper until the view has a nonzero size, and passes that size to the
 * cache. The debug setter and purge throw unless the build's debug flag is on.
 */
package mobi.drasatix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;

import mobi.drasatix.api.reserve.ReserveServerManager;
import mobi.drasatix.cache.CacheManager;
import mobi.drasatix.cache.CacheType;
import mobi.drasatix.device.AppListWatcher;
import mobi.drasatix.log.AdsLog;

public class Ads {
	public static enum CloseButtonStyle {None, Black, Red, White}

	protected static boolean appStarted = false;

	protected static String server = null;
	protected static String siteId = null;

	protected static CloseButtonStyle closeButtonStyle = CloseButtonStyle.Black;
	protected static int fullscreenBannerBackgroundColor = Color.WHITE;
	protected static int refreshSeconds = 30;

	protected static AdsDebugData debugData = null;

	protected static AppListWatcher appListWatcher = null;
	protected static ReserveServerManager reserveServerManager = null;

	private static CacheManager cache = new CacheManager();

	/**
	 * The watcher is built once, from the server value current at the first call; later calls
	 * reuse it even if init has changed the server since.
	 */
	public static void checkInstalledApplications(final Context context) {
		assert isInitialized();
		if (appListWatcher == null)
			appListWatcher = new AppListWatcher(server);
		appListWatcher.check(context);
	}

	/**
	 * Each call replaces the reserve server manager with a new one built on the given context, and
	 * logging is set up before anything else.
	 */
	public static void init(final Context context, final String server, final String siteId) {
		assert server != null;
		assert siteId != null;
		AdsLog.init(context);
		Ads.server = server;
		Ads.siteId = siteId;
		reserveServerManager = new ReserveServerManager(context);
	}

	/**
	 * Only server is tested; siteId is always assigned alongside it by init.
	 */
	public static boolean isInitialized() {
		return server != null;
	}

	public static ReserveServerManager getReserveServerManager() {
		return reserveServerManager;
	}

	public static String getServer() {
		return server;
	}

	public static String getSiteId() {
		return siteId;
	}

	public static CloseButtonStyle getCloseButtonStyle() {
		return closeButtonStyle;
	}

	public static void setCloseButtonStyle(final CloseButtonStyle closeButtonStyle) {
		Ads.closeButtonStyle = closeButtonStyle;
	}

	public static int getFullscreenBannerBackgroundColor() {
		return fullscreenBannerBackgroundColor;
	}

	public static void setFullscreenBannerBackgroundColor(final int fullscreenBannerBackgroundColor) {
		Ads.fullscreenBannerBackgroundColor = fullscreenBannerBackgroundColor;
	}

	public static int getRefreshSeconds() {
		return refreshSeconds;
	}

	public static void setRefreshSeconds(final int refreshSeconds) {
		Ads.refreshSeconds = refreshSeconds;
	}

	public static CacheManager getCache() {
		return cache;
	}

	/**
	 * The installed-app check runs before the cache is enabled, so this path also needs init to
	 * have run first.
	 */
	protected static void enableCacheInternal(final Context context, final CacheType type, final int maxSizeMb) {
		checkInstalledApplications(context);
		cache.enableCache(context, type, maxSizeMb);
	}

	public static void enableCache(final Activity activity, final CacheType type, final int maxSizeMb) {
		enableCacheInternal(activity, type, maxSizeMb);
		final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
		final Handler handler = new Handler(activity.getMainLooper());
		// Retries every second until the content view has been laid out
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				int w = contentView.getWidth();
				int h = contentView.getHeight();
				// A view not yet laid out reports 0 by 0, so the runnable reposts itself 1000 ms
				// later. Once it reads a size such as 1080 by 1776, the cache gets that size once
				// and polling stops.
				if (w > 0 && h > 0)
					cache.onScreenSizeChanged(activity, w, h);
				else
					handler.postDelayed(this, 1000);
			}
		};
		// The first check runs at once on the calling thread; only the retries go through the
		// handler.
		checkRunnable.run();
	}

	public static boolean isDebug() {
		return AdsVersion.debug;
	}

	/**
	 * AdsVersion.debug is a compile-time constant, so this either always throws or never throws in
	 * a given build.
	 */
	protected static void checkDebug() {
		if (!isDebug())
			throw new RuntimeException("using debug methods in not debug SDK version");
	}

	public static AdsDebugData getDebugData() {
		return debugData;
	}

	public static void setDebugData(final AdsDebugData debugData) {
		checkDebug();
		Ads.debugData = debugData;
	}

	public static void purge() {
		checkDebug();

		// Any CacheManager a caller already fetched through getCache stays the old instance after
		// this swap.
		cache = new CacheManager();

		appStarted = false;
		server = null;
		siteId = null;
		closeButtonStyle = CloseButtonStyle.Black;
		fullscreenBannerBackgroundColor = Color.WHITE;
		refreshSeconds = 30;
	}
}
