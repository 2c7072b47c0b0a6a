/*
 * Build constants read by ClientInfo for requests and by Ads.isDebug.
 */
package mobi.drasatix;

public class AdsVersion {
	public static final int code = 13;
	public static final String name = "2014-01-24";
	public static final boolean debug = true;
}
