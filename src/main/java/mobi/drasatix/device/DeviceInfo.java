package mobi.drasatix.device;

import java.util.Objects;

/**
 * The device and app facts that change rarely. Requests compare a fresh copy with the last one
 * sent, so equals covers every field.
 */
public class DeviceInfo {
	public String manufacturer;
	public String model;
	public String osVersion;
	public int sdkVersion;
	public String packageName;
	public int appVersionCode;
	public String appVersionName;

	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DeviceInfo))
			return false;
		DeviceInfo other = (DeviceInfo) o;
		return sdkVersion == other.sdkVersion
				&& appVersionCode == other.appVersionCode
				&& Objects.equals(manufacturer, other.manufacturer)
				&& Objects.equals(model, other.model)
				&& Objects.equals(osVersion, other.osVersion)
				&& Objects.equals(packageName, other.packageName)
				&& Objects.equals(appVersionName, other.appVersionName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(manufacturer, model, osVersion, sdkVersion, packageName, appVersionCode, appVersionName);
	}
}
