/*
 * Keeps one JSON file per banner guid under the app's files directory, so banner actions are kept
 * on disk until they are posted. Every write follows the same steps: load or create, append, save.
 * addBannerAction reads the file through needBannerHistory, adds a timestamped action and rewrites
 * the whole file. postToServer later reads each file back, posts its JSON under the "history"
 * parameter and deletes the file once the server answers.
 */
package mobi.drasatix.log;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import mobi.drasatix.Ads;
import mobi.drasatix.api.ClientInfo;
import mobi.drasatix.api.ServerApi;
import mobi.drasatix.utils.DeviceUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HistoryManager {

    /**
     * Used only to find the files directory and to read the device id for the upload URL.
     */
    protected Context context;
    
    public HistoryManager(Context context) {
        this.context = context;
    }
    
    /**
     * Posts every saved history file, one request each, and deletes a file once the server has
     * answered it. A file that fails stays for the next call. The posts are synchronous, so the
     * caller picks the thread.
     */
    public void postToServer() {
        File[] files = getBannerHistoryFolder().listFiles();
        // The folder only exists once a history has been saved.
        if (files != null) {
            // One ServerApi and one URL carrying the device id serve every file in the loop.
            ServerApi api = new ServerApi(Ads.getServer(), Ads.getReserveServerManager());
            String url = api.buildUrl("/v2/history", DeviceUtils.getDeviceId(context));
            for (File file : files) {
                // The file name is "banner-" + guid + ".log", as getBannerHistoryFile makes it.
                String name = file.getName();
                // For "banner-abc.log", the guid runs from index 7 to length minus 4, giving
                // "abc", and loadBannerHistory rebuilds the same path from it.
                BannerHistory banner = loadBannerHistory(name.substring("banner-".length(), name.length() - ".log".length()));
                // A file that cannot be read or parsed is skipped and left in place.
                if (banner != null) {
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    // The parsed history is serialized again, so the posted text is rebuilt from
                    // the fields rather than copied from the raw file.
                    nvps.add(new BasicNameValuePair("history", banner.serialize()));
                    // A null answer is a failed post, and the file stays for the next call.
                    if (api.executePost(url, nvps) != null) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Each call rereads and rewrites the whole file, so its cost grows with the number of stored
     * actions. If the save fails, this action is lost and the earlier file stays as it was.
     */
    public void addBannerAction(String bannerGuid, String actionName, String actionData) {
        BannerHistory banner = needBannerHistory(bannerGuid);
        banner.addAction(actionName, actionData);
        saveBannerHistory(banner);
    }

    /**
     * Returns null when no file exists or the file cannot be read or parsed.
     */
    public BannerHistory getBannerHistory(String bannerGuid) {
        return loadBannerHistory(bannerGuid);
    }

    /**
     * Saves at once, so the file exists before the first action; an existing file for the same
     * guid is overwritten with this empty history.
     */
    public BannerHistory createBannerHistory(String bannerGuid) {
        BannerHistory result = new BannerHistory();
        result.bannerGuid = bannerGuid;
        result.siteId = Ads.getSiteId();
        result.clientInfo = ClientInfo.build();
        saveBannerHistory(result);
        return result;
    }

    protected BannerHistory loadBannerHistory(String bannerGuid) {
        BannerHistory banner = null;
        File file = getBannerHistoryFile(bannerGuid);
        if (file.exists()) {
            String content = null;
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line breaks, which does no harm because serialize writes a single
                // line.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                content = sb.toString();
                reader.close();
            } catch (IOException e) {
                AdsLog.printStackTrace(e);
            }
            // content stays null when reading threw, and then the method returns null.
            if (content != null) {
                banner = BannerHistory.parse(content);
            }
        }
        return banner;
    }

    protected void saveBannerHistory(BannerHistory banner) {
        // If serialize fails, nothing is written and any older file is kept.
        String content = banner.serialize();
        if (content != null) {
            File file = getBannerHistoryFile(banner.bannerGuid);
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // FileWriter truncates the file, so it always holds only the latest complete
                // history.
                Writer writer = new BufferedWriter(new FileWriter(file));
                try {
                    writer.write(content);
                } finally {
                    // Closing in finally flushes the buffer and releases the file even if write
                    // throws.
                    writer.close();
                }
            } catch (IOException e) {
                AdsLog.printStackTrace(e);
            }
        }
    }

    /**
     * Creates the folder on demand so that both load and save can rely on it; a null guid gives
     * the file name "banner-null.log".
     */
    protected File getBannerHistoryFile(String bannerGuid) {
        File dir = getBannerHistoryFolder();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "banner-" + bannerGuid + ".log");
    }

    protected File getBannerHistoryFolder() {
        return new File(context.getFilesDir(), "mobi.drasatix.history");
    }

    /**
     * A missing, unreadable or unparsable file leads to a fresh history, which then replaces that
     * file on disk.
     */
    public BannerHistory needBannerHistory(String bannerGuid) {
        BannerHistory result = getBannerHistory(bannerGuid);
        if (result == null) {
            result = createBannerHistory(bannerGuid);
        }
        return result;
    }

}
