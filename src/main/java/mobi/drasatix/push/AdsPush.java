/*
 * Static entry points that start or stop push registration through AdsPushService, always passing
 * the application context.
 */
package mobi.drasatix.push;

import android.content.Context;

import mobi.drasatix.Ads;
import mobi.drasatix.log.AdsLog;

public class AdsPush {

    public static void startPush(Context context) {
        // The assert only runs when assertions are enabled; otherwise an uninitialized call goes
        // on.
        assert Ads.isInitialized();
        try {
            AdsPushService.registerPush(context.getApplicationContext());
        } catch (RuntimeException e) {
            AdsLog.printStackTrace(e);
        }
    }
    
    public static void stopPush(Context context) {
        AdsPushService.unregisterPush(context.getApplicationContext());
    }

}
