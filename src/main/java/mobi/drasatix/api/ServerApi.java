package mobi.drasatix.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import mobi.drasatix.api.reserve.ReserveServerManager;
import mobi.drasatix.device.DeviceInfo;
import mobi.drasatix.device.DeviceInfoSerializer;
import mobi.drasatix.log.AdsLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Talks to the ad server. The send methods return at once and post from an AsyncTask.
 */
public class ServerApi {
	public interface Callback<T> {
		void onResponse(T response);
	}

	protected static final String PreferencesName = "mobi.drasatix.api";
	protected static final String PreferencesKeyDeviceInfo = "lastSendedDeviceInfo";

	protected final String server;
	protected final ReserveServerManager reserveServerManager;

	public ServerApi(final String server, final ReserveServerManager reserveServerManager) {
		this.server = server;
		this.reserveServerManager = reserveServerManager;
	}

	public String getServer() {
		return server;
	}

	/**
	 * Blocks until the server answers, so call it off the main thread. Returns the body of a 2xx
	 * answer, or null on any failure. A pair with a null value is sent as its name alone.
	 */
	public String executePost(final String url, final List<NameValuePair> params) {
		AdsLog.d("Ads Api", "POST " + url);
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				if (pair.getValue() != null)
					form.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				AdsLog.e("Ads Api", String.format("POST %s answered %d", url, code));
				return null;
			}
			return readBody(connection.getInputStream());
		} catch (IOException e) {
			AdsLog.printStackTrace(e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Fires a GET, e.g. a click tracking url, and drops the answer.
	 */
	public void executeGetAsync(final String url) {
		AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... urls) {
				AdsLog.d("Ads Api", "GET " + urls[0]);
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(urls[0]).openConnection();
					int code = connection.getResponseCode();
					if (code < 200 || code >= 300)
						AdsLog.e("Ads Api", String.format("GET %s answered %d", urls[0], code));
					else
						readBody(connection.getInputStream());
				} catch (IOException e) {
					AdsLog.printStackTrace(e);
				} finally {
					if (connection != null)
						connection.disconnect();
				}
				return null;
			}
		};
		task.execute(url);
	}

	public void sendBannerShow(final Context context, final BannerShowRequest request) {
		List<NameValuePair> nvps = buildBaseParams(request);
		nvps.add(new BasicNameValuePair("banners", new JSONArray(request.bannerIds).toString()));
		executePostAsync(buildUrl("/v2/banner/show", request.uid), nvps);
	}

	public void sendBannerClose(final Context context, final BannerCloseRequest request) {
		List<NameValuePair> nvps = buildBaseParams(request);
		nvps.add(new BasicNameValuePair("banner", request.bannerId));
		nvps.add(new BasicNameValuePair("reason", request.reason));
		executePostAsync(buildUrl("/v2/banner/close", request.uid), nvps);
	}

	protected void executePostAsync(final String url, final List<NameValuePair> params) {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... unused) {
				executePost(url, params);
				return null;
			}
		};
		task.execute();
	}

	/**
	 * The server's url for path, with the uid query, built as ServerPushApi builds its urls.
	 */
	public String buildUrl(final String path, final String uid) {
		Uri.Builder builder = Uri.parse(getServer()).buildUpon();
		builder.appendEncodedPath(path);
		builder.appendQueryParameter("uid", uid);
		return builder.build().toString();
	}

	/**
	 * The form fields every request carries: "info", "dynamic_info" and "client".
	 */
	public static List<NameValuePair> buildBaseParams(final BaseRequest request) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("info", DeviceInfoSerializer.serialize(request.deviceInfo)));
		nvps.add(new BasicNameValuePair("dynamic_info", DeviceInfoSerializer.serializeDynamicDeviceInfo(request.dynamicDeviceInfo)));
		nvps.add(new BasicNameValuePair("client", ClientInfo.serialize(request.clientInfo)));
		return nvps;
	}

	/**
	 * Null when nothing was saved yet or the saved text does not parse.
	 */
	public DeviceInfo loadLastSendedDeviceInfo(final Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
		String saved = preferences.getString(PreferencesKeyDeviceInfo, null);
		if (saved == null)
			return null;
		return DeviceInfoSerializer.parse(saved);
	}

	public void saveLastSendedDeviceInfo(final Context context, final DeviceInfo deviceInfo) {
		SharedPreferences preferences = context.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
		preferences.edit().putString(PreferencesKeyDeviceInfo, DeviceInfoSerializer.serialize(deviceInfo)).commit();
	}

	protected static String readBody(final InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
