package mobi.drasatix.device;

/**
 * The device facts that may change between requests.
 */
public class DynamicDeviceInfo {
	public String language;
	public String timeZone;
	public int screenWidth;
	public int screenHeight;
}
