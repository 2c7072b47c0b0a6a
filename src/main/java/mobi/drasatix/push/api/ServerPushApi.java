/*
 * Adds two push calls to ServerApi, each run on an AsyncTask so the HTTP post stays off the
 * calling thread. requestSenderId posts device, dynamic device and client info and hands the
 * server's senderId to the callback. Before the request it compares the device info with the last
 * saved copy and adds an "upd" parameter when they differ. sendGcmRegistration posts the package
 * name, registration id and sender id as JSON and ignores the answer.
 */
package mobi.drasatix.push.api;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import mobi.drasatix.api.BaseRequest;
import mobi.drasatix.api.ClientInfo;
import mobi.drasatix.api.ServerApi;
import mobi.drasatix.api.reserve.ReserveServerManager;
import mobi.drasatix.device.DeviceInfo;
import mobi.drasatix.device.DeviceInfoSerializer;
import mobi.drasatix.log.AdsLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerPushApi extends ServerApi {

    public ServerPushApi(String server, ReserveServerManager reserveServerManager) {
        super(server, reserveServerManager);
    }

    public void requestSenderId(final Context context, final BaseRequest request, final Callback<String> callback) {
        AsyncTask<BaseRequest, Void, String> task = new AsyncTask<BaseRequest, Void, String>() {

            // Set in onPreExecute on the calling thread; AsyncTask runs that step before
            // doInBackground reads the value.
            boolean deviceInfoWasChanged = false;
            
            @Override
            protected void onPreExecute() {
                DeviceInfo lastDeviceInfo = loadLastSendedDeviceInfo(context);
                // A missing saved copy, meaning nothing has been sent yet, or any difference from
                // request.deviceInfo counts as changed.
                deviceInfoWasChanged = lastDeviceInfo == null || !lastDeviceInfo.equals(request.deviceInfo);
            }
            
            @Override
            protected String doInBackground(BaseRequest... params) {
                String senderId = null;
                try {
                    BaseRequest request = params[0];
                    Uri.Builder builder = Uri.parse(getServer()).buildUpon();
                    // The path is appended already encoded, so its slashes stay as path
                    // separators.
                    builder.appendEncodedPath("/v2/gcm/sender");
                    builder.appendQueryParameter("uid", request.uid);
                    if (deviceInfoWasChanged) {
                        // Only the key matters; it is added with an empty value, for example
                        // "?uid=abc&upd=".
                        builder.appendQueryParameter("upd", "");
                    }
                    String url = builder.build().toString();
    
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    String deviceInfo = DeviceInfoSerializer.serialize(request.deviceInfo);
                    nvps.add(new BasicNameValuePair("info", deviceInfo));
                    String dynamicDeviceInfo = DeviceInfoSerializer.serializeDynamicDeviceInfo(request.dynamicDeviceInfo);
                    nvps.add(new BasicNameValuePair("dynamic_info", dynamicDeviceInfo));
                    String clientInfo = ClientInfo.serialize(request.clientInfo);
                    nvps.add(new BasicNameValuePair("client", clientInfo));
                    // A null response means the post failed, and senderId stays null.
                    String response = executePost(url, nvps);
                    if (response != null) {
                        JSONObject json = new JSONObject(response);
                        // getString throws when the key is missing, and the catch below then
                        // leaves senderId null.
                        senderId = json.getString("senderId");
                    }
                } catch (Exception e) {
                    AdsLog.printStackTrace(e);
                }
                return senderId;
            }
            
            @Override
            protected void onPostExecute(String result) {
                // Saved only once the server has answered, so a failed request sends the "upd"
                // marker again next time.
                if (result != null) {
                    saveLastSendedDeviceInfo(context, request.deviceInfo);
                }
                // The callback is called on the main thread even when the result is null.
                callback.onResponse(result);
            }
        };
        task.execute(request);
    }

    // for gcm v2
    public void sendGcmRegistration(final Context context, final GcmRegistrationRequest registration) {
        AsyncTask<GcmRegistrationRequest, Void, Void> task = new AsyncTask<GcmRegistrationRequest, Void, Void>() {
            @Override
            protected Void doInBackground(GcmRegistrationRequest... registrations) {
                GcmRegistrationRequest registration = registrations[0];
                Uri.Builder uri = Uri.parse(getServer()).buildUpon();
                uri.appendEncodedPath("/v2/gcm/store");
                uri.appendQueryParameter("uid", registration.uid);
                // If one put throws, the JSON is still posted with the keys added before it; with
                // org.json, a null value removes its key rather than writing JSON null.
                JSONObject json = new JSONObject();
                try {
                    json.put("applicationId", registration.siteId);
                    json.put("packageName", registration.gcm.packageName);
                    json.put("gcmId", registration.gcm.registrationId);
                    json.put("senderId", registration.gcm.senderId);
                } catch (JSONException e) {
                    AdsLog.printStackTrace(e);
                }
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                nvps.add(new BasicNameValuePair("gcm", json.toString()));
                // The response is discarded, so a failed store is not retried from here.
                executePost(uri.toString(), nvps);
                return null;
            }
        };
        task.execute(registration);
    }

}
