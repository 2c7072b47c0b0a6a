package mobi.drasatix.log;

import java.util.ArrayList;
import java.util.List;

import mobi.drasatix.api.ClientInfo;

public class BannerHistory {
    
    public String bannerGuid = null;
    
    public String siteId = null;
    
    public ClientInfo clientInfo = null;
    
    public List<Action> actions = new ArrayList<BannerHistory.Action>();
    
    public void addAction(Action action) {
        actions.add(action);
    }
    
    /**
     * Stamps the action with the current wall-clock time in milliseconds. Actions are kept in the
     * order they were added.
     */
    public void addAction(String name, String data) {
        Action action = new Action();
        action.time = System.currentTimeMillis();
        action.name = name;
        action.data = data;
        addAction(action);
    }
    
    public String serialize() {
        return null;
    }
    
    public static BannerHistory parse(String content) {
        return null;
    }
    
    /**
     * One entry in a banner's history. The meaning of name and data is up to the caller.
     */
    public static class Action {
        public long time;
        public String name;
        public String data;
    }
    
}
