/*
 * Fields shared by every ad request; the nested info objects start as empty defaults until
 * prepareBaseRequest replaces them.
 */
package mobi.drasatix.api;

import mobi.drasatix.device.DeviceInfo;
import mobi.drasatix.device.DynamicDeviceInfo;

public class BaseRequest {
	public String siteId;
	public String uid;

	public ClientInfo clientInfo = new ClientInfo();
	public DeviceInfo deviceInfo = new DeviceInfo();
	public DynamicDeviceInfo dynamicDeviceInfo = new DynamicDeviceInfo();
}
