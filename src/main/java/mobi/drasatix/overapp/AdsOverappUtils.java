package mobi.drasatix.overapp;

import android.content.Context;

import mobi.drasatix.Ads;
import mobi.drasatix.extras.AdsExtras;
import mobi.drasatix.push.AdsPush;
import mobi.drasatix.push.AdsPushState;

public class AdsOverappUtils {

    /**
     * After a reboot nothing of the library is set up. The parameters stored by the last run
     * restore it, and push is started again only if it was started before.
     */
    public static void runServiceIfNeed(Context context) {
        if (!Ads.isInitialized()) {
            AdsExtras.reinitFromStored(context);
        }
        if (AdsPushState.isStarted(context)) {
            AdsPush.startPush(context);
        }
    }

}
