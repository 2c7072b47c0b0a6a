/*
 * Carries the SDK version in requests. build copies the AdsVersion constants into a new instance,
 * while the constructor alone gives an empty name, code 0 and debug false. serialize writes the
 * three fields as a flat JSON object, and returns null after logging if JSONStringer throws.
 */
package mobi.drasatix.api;

import mobi.drasatix.AdsVersion;
import mobi.drasatix.log.AdsLog;

import org.json.JSONException;
import org.json.JSONStringer;

public class ClientInfo {
	public String versionName;
	public int versionCode;
	public boolean debug;

	public ClientInfo() {
		versionName = "";
		versionCode = 0;
		debug = false;
	}

	public static ClientInfo build() {
		ClientInfo info = new ClientInfo();
		info.versionCode = AdsVersion.code;
		info.versionName = AdsVersion.name;
		info.debug = AdsVersion.debug;
		return info;
	}

	public static String serialize(final ClientInfo info) {
		try {
			JSONStringer json = new JSONStringer();
			json.object();

			json.key("versionName").value(info.versionName);
			json.key("versionCode").value(info.versionCode);
			json.key("debug").value(info.debug);

			json.endObject();
			return json.toString();
		} catch (JSONException e) {
			AdsLog.printStackTrace(e);
			return null;
		}
	}
}
