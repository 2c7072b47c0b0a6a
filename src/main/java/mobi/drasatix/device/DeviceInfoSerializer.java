package mobi.drasatix.device;

import mobi.drasatix.log.AdsLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DeviceInfoSerializer {
	/**
	 * Output is like {"manufacturer":"…","model":"…","osVersion":"…","sdkVersion":34,…}. Returns
	 * null if JSONStringer throws.
	 */
	public static String serialize(final DeviceInfo info) {
		try {
			JSONStringer json = new JSONStringer();
			json.object();

			json.key("manufacturer").value(info.manufacturer);
			json.key("model").value(info.model);
			json.key("osVersion").value(info.osVersion);
			json.key("sdkVersion").value(info.sdkVersion);
			json.key("packageName").value(info.packageName);
			json.key("appVersionCode").value(info.appVersionCode);
			json.key("appVersionName").value(info.appVersionName);

			json.endObject();
			return json.toString();
		} catch (JSONException e) {
			AdsLog.printStackTrace(e);
			return null;
		}
	}

	public static String serializeDynamicDeviceInfo(final DynamicDeviceInfo info) {
		try {
			JSONStringer json = new JSONStringer();
			json.object();

			json.key("language").value(info.language);
			json.key("timeZone").value(info.timeZone);
			json.key("screenWidth").value(info.screenWidth);
			json.key("screenHeight").value(info.screenHeight);

			json.endObject();
			return json.toString();
		} catch (JSONException e) {
			AdsLog.printStackTrace(e);
			return null;
		}
	}

	/**
	 * Reads what serialize wrote, so the copy equals the original. Missing keys stay empty; text
	 * that is not a JSON object gives null.
	 */
	public static DeviceInfo parse(final String s) {
		try {
			JSONObject json = new JSONObject(s);
			DeviceInfo info = new DeviceInfo();
			info.manufacturer = optString(json, "manufacturer");
			info.model = optString(json, "model");
			info.osVersion = optString(json, "osVersion");
			info.sdkVersion = json.optInt("sdkVersion");
			info.packageName = optString(json, "packageName");
			info.appVersionCode = json.optInt("appVersionCode");
			info.appVersionName = optString(json, "appVersionName");
			return info;
		} catch (JSONException e) {
			AdsLog.printStackTrace(e);
			return null;
		}
	}

	// A JSON null, which serialize writes for a null field, reads back as Java null.
	private static String optString(final JSONObject json, final String key) {
		return json.isNull(key) ? null : json.optString(key);
	}
}
