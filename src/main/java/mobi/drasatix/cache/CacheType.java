package mobi.drasatix.cache;

/**
 * Where the HTTP cache lives: the app's internal cache folder (Context.getCacheDir) or its
 * external one (Context.getExternalCacheDir).
 */
public enum CacheType {
	Internal, External
}
