/*
 * Holds one banner's event log (its guid, site id, client info and a list of timed actions) and
 * converts it to and from a single-line JSON string. Actions are appended in call order, and
 * serialize writes them in that order. parse rebuilds the same shape, so a history saved with
 * serialize can be loaded back, extended and saved again.
 */
package mobi.drasatix.log;

import java.util.ArrayList;
import java.util.List;

import mobi.drasatix.api.ClientInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class BannerHistory {
    
    /**
     * The three header fields start as null, and serialize writes each null as JSON null.
     */
    public String bannerGuid = null;
    
    public String siteId = null;
    
    public ClientInfo clientInfo = null;
    
    /**
     * Kept in insertion order, and both serialize and parse walk it front to back, so the action
     * order survives a save and a load.
     */
    public List<Action> actions = new ArrayList<BannerHistory.Action>();
    
    /**
     * Appends the given object as is, so a duplicate action is kept as a second entry.
     */
    public void addAction(Action action) {
        actions.add(action);
    }
    
    /**
     * Stamps the action with the current wall-clock time in milliseconds since the epoch, so later
     * actions normally carry equal or larger times unless the device clock is changed.
     */
    public void addAction(String name, String data) {
        Action action = new Action();
        action.time = System.currentTimeMillis();
        action.name = name;
        action.data = data;
        addAction(action);
    }
    
    /**
     * Output is like {"bannerGuid":"…","siteId":"…","clientInfo":{"versionName":"…",
     * "versionCode":13,"debug":true},"actions":[{"time":…,"name":"…","data":"…"}]}, on one line.
     * A null field is written as JSON null. Returns null if JSONStringer throws.
     */
    public String serialize() {
        try {
            JSONStringer json = new JSONStringer();
            json.object();

            json.key("bannerGuid").value(bannerGuid);
            json.key("siteId").value(siteId);
            // The key is always written; with no client info its value is JSON null, which parse
            // reads back as no client info.
            json.key("clientInfo");
            if (clientInfo != null) {
                json.object();
                json.key("versionName").value(clientInfo.versionName);
                json.key("versionCode").value(clientInfo.versionCode);
                json.key("debug").value(clientInfo.debug);
                json.endObject();
            } else {
                json.value(null);
            }
            // The array is written even when there are no actions, giving "actions":[].
            json.key("actions").array();
            for (Action action : actions) {
                json.object();
                json.key("time").value(action.time);
                json.key("name").value(action.name);
                json.key("data").value(action.data);
                json.endObject();
            }
            json.endArray();

            json.endObject();
            return json.toString();
        } catch (JSONException e) {
            AdsLog.printStackTrace(e);
            return null;
        }
    }
    
    /**
     * Reads what serialize writes. Returns null for text that is not a JSON object or holds an
     * action that is not an object. JSON null and missing strings come back as null.
     */
    public static BannerHistory parse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            BannerHistory result = new BannerHistory();
            // isNull is checked first because it is true for both a missing key and JSON null,
            // while getString on JSON null would not give a Java null.
            result.bannerGuid = json.isNull("bannerGuid") ? null : json.getString("bannerGuid");
            result.siteId = json.isNull("siteId") ? null : json.getString("siteId");
            // optJSONObject returns null for a missing key, for JSON null and for a non-object
            // value, and in each case clientInfo stays null.
            JSONObject jsonClient = json.optJSONObject("clientInfo");
            if (jsonClient != null) {
                result.clientInfo = new ClientInfo();
                result.clientInfo.versionName = jsonClient.isNull("versionName") ? null : jsonClient.getString("versionName");
                // optInt and optBoolean fall back to 0 and false when the key is missing or cannot
                // be converted.
                result.clientInfo.versionCode = jsonClient.optInt("versionCode");
                result.clientInfo.debug = jsonClient.optBoolean("debug");
            }
            // A missing actions key gives an empty list rather than a failed parse.
            JSONArray jsonActions = json.optJSONArray("actions");
            if (jsonActions != null) {
                for (int i = 0; i < jsonActions.length(); i++) {
                    // getJSONObject throws for an element that is not an object, which fails the
                    // whole parse instead of skipping that element.
                    JSONObject jsonAction = jsonActions.getJSONObject(i);
                    Action action = new Action();
                    // optLong gives 0 when time is missing, so the original timestamp is lost
                    // rather than replaced with the current time.
                    action.time = jsonAction.optLong("time");
                    action.name = jsonAction.isNull("name") ? null : jsonAction.getString("name");
                    action.data = jsonAction.isNull("data") ? null : jsonAction.getString("data");
                    result.addAction(action);
                }
            }
            return result;
        } catch (JSONException e) {
            AdsLog.printStackTrace(e);
            return null;
        }
    }
    
    /**
     * A plain holder for one logged event: time is in milliseconds, and name and data may be null.
     */
    public static class Action {
        public long time;
        public String name;
        public String data;
    }
    
}
