package mobi.drasatix.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.drasatix.Ads;
import mobi.drasatix.api.BannerRequest;
import mobi.drasatix.api.BannerRequestBuilder;
import mobi.drasatix.api.ServerApi;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Sends the installed package names to the server whenever they differ from the list sent last.
 */
public class AppListWatcher {
	protected static final String PreferencesName = "mobi.drasatix.apps";
	protected static final String PreferencesKeyApps = "lastSendedApps";

	protected final ServerApi api;

	public AppListWatcher(final String server) {
		api = new ServerApi(server, Ads.getReserveServerManager());
	}

	/**
	 * The request info is taken on the calling thread; the package list, the comparison, the post
	 * and the save run in the background. The list is saved only when the server answered, so a
	 * failed post is tried again on the next check.
	 */
	public void check(final Context context) {
		final Context appContext = context.getApplicationContext();
		BannerRequest request = BannerRequestBuilder.buildBasic(Ads.getSiteId(), context);
		AsyncTask<BannerRequest, Void, Void> task = new AsyncTask<BannerRequest, Void, Void>() {
			@Override
			protected Void doInBackground(BannerRequest... requests) {
				BannerRequest request = requests[0];
				List<String> apps = new ArrayList<String>();
				for (PackageInfo info : appContext.getPackageManager().getInstalledPackages(0))
					apps.add(info.packageName);
				Collections.sort(apps);
				String appsJson = new JSONArray(apps).toString();

				SharedPreferences preferences = appContext.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
				if (appsJson.equals(preferences.getString(PreferencesKeyApps, null)))
					return null;

				List<NameValuePair> nvps = ServerApi.buildBaseParams(request);
				nvps.add(new BasicNameValuePair("apps", appsJson));
				String response = api.executePost(api.buildUrl("/v2/apps", request.uid), nvps);
				if (response != null)
					preferences.edit().putString(PreferencesKeyApps, appsJson).commit();
				return null;
			}
		};
		task.execute(request);
	}
}
