package mobi.drasatix.cache;

import android.content.Context;
import android.net.http.HttpResponseCache;

import java.io.File;
import java.io.IOException;

import mobi.drasatix.log.AdsLog;

/**
 * Holds the HTTP response cache setup and the last screen size that Ads measured.
 */
public class CacheManager {
	protected static final String CacheFolderName = "mobi.drasatix.http";

	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * Installs the process-wide HttpResponseCache, which every HttpURLConnection then uses, in a
	 * folder of the chosen cache dir.
	 */
	public void enableCache(final Context context, final CacheType type, final int maxSizeMb) {
		File baseDir = type == CacheType.External ? context.getExternalCacheDir() : context.getCacheDir();
		File dir = new File(baseDir, CacheFolderName);
		try {
			HttpResponseCache.install(dir, maxSizeMb * 1024L * 1024L);
		} catch (IOException e) {
			AdsLog.printStackTrace(e);
		}
	}

	public void onScreenSizeChanged(final Context context, final int w, final int h) {
		screenWidth = w;
		screenHeight = h;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
