/*
 * Receives GCM callbacks and turns pushed messages into status-bar notifications. registerPush
 * marks push as started, then either drops an existing registration or asks the ad server for a
 * sender id and registers with it. onUnregistered calls registerPush again while the started flag
 * is set, and onRegistered posts the new registration id to the server. onMessage reads banner
 * fields from the intent extras, may load an image, posts a notification that opens AdActivity,
 * and reports the show. AdsPushState holds the started flag and the sender id that these steps
 * share.
 */
package mobi.drasatix.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import mobi.drasatix.Ads;
import mobi.drasatix.android.support.v4.app.NotificationCompat;
import mobi.drasatix.api.BannerRequestBuilder;
import mobi.drasatix.api.BannerShowRequest;
import mobi.drasatix.api.BaseRequest;
import mobi.drasatix.api.ServerApi;
import mobi.drasatix.cache.ImageCache;
import mobi.drasatix.extras.AdActivity;
import mobi.drasatix.extras.AdsExtras;
import mobi.drasatix.log.AdsLog;
import mobi.drasatix.push.api.GcmRegistrationRequest;
import mobi.drasatix.push.api.PushRequestBuilder;
import mobi.drasatix.push.api.ServerPushApi;

public class AdsPushService extends GCMBaseIntentService {
    
    public static final String IntentAction_PushClick = "mobi.drasatix.push.intent.action.CLICK";
    
    /**
     * A fixed id, so each new push notification replaces the previous one instead of stacking.
     */
    protected static final int NotificationId = 300;

    private ImageCache imageCache = null;
    
    /**
     * Created on first use and kept for the life of this service instance.
     */
    protected ImageCache getImageCache() {
        if (imageCache == null) {
            imageCache = new ImageCache();
        }
        return imageCache;
    }
    
    private ServerPushApi api = null;
    
    /**
     * Built on first use, so the server from Ads.getServer is read once per service instance.
     */
    protected ServerPushApi getApi() {
        if (api == null) {
            api = new ServerPushApi(Ads.getServer(), Ads.getReserveServerManager());
        }
        return api;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Whether or not Ads was initialized in this process, later callbacks read the site id and
        // server through Ads, which is why the SDK state is stored or restored here first.
        if (Ads.isInitialized()) {
            AdsExtras.storeParams(this);
        } else {
            AdsExtras.reinitFromStored(this);
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // The sender id is read back from AdsPushState, where registerPush saved it just before
        // calling GCMRegistrar.register.
        GcmRegistrationRequest request = PushRequestBuilder.buildGcmRegistrationRequest(Ads.getSiteId(), registrationId, AdsPushState.getSenderId(context), context);
        getApi().sendGcmRegistration(context, request);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // we need to register again if start state is true
        if (AdsPushState.isStarted(context)) {
            registerPush(context);
        }
    }

    public static void registerPush(final Context context) {
        // Both checks throw a RuntimeException on an unsupported device or an incomplete manifest,
        // before any push state is changed.
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        final String regId = GCMRegistrar.getRegistrationId(context);
        // save start state
        AdsPushState.changeStarted(context, true);
        // The sender id is cleared here and is set again only when the server answers with one.
        AdsPushState.changeSenderId(context, "");
        // an existing registration is dropped first; otherwise get sender id from ads server
        if (!TextUtils.isEmpty(regId)) {
            // No sender request is made on this branch; it happens when onUnregistered calls back
            // into registerPush with the started flag still set.
            GCMRegistrar.unregister(context);
        } else {
            ServerPushApi api = new ServerPushApi(Ads.getServer(), Ads.getReserveServerManager());
            BaseRequest request = PushRequestBuilder.buildSenderIdRequest(Ads.getSiteId(), context);
            // The callback runs on the main thread after the background request. An empty or null
            // sender id leaves push marked as started but not registered.
            api.requestSenderId(context, request, new ServerApi.Callback<String>() {
                
                @Override
                public void onResponse(String senderId) {
                    if (!TextUtils.isEmpty(senderId)) {
                        AdsPushState.changeSenderId(context, senderId);
                        GCMRegistrar.register(context, senderId);
                    }
                }
                
            });
        }
    }

    public static void unregisterPush(final Context context) {
        // clear start state
        String regId = GCMRegistrar.getRegistrationId(context);
        // The flag is cleared before unregistering, so the onUnregistered callback does not
        // register again.
        AdsPushState.changeStarted(context, false);
        AdsPushState.changeSenderId(context, "");
        if (!TextUtils.isEmpty(regId)) {
            GCMRegistrar.unregister(context);
        }
    }
    
    @Override
    protected void onError(Context context, String errorId) {
        AdsLog.e("Ads Push", errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        AdsLog.d("Ads Push", intent.getExtras().toString());
        PushBanner banner = createBanner(intent);
        showBanner(banner);
    }

    protected void showBanner(final PushBanner banner) {
        // With an image, the notification is posted later from the ImageCache callback; without
        // one it is posted at once.
        if (needLoadImage(banner)) {
            getImageCache().load(banner.image, new ImageCache.Callback() {
                @Override
                public void onLoaded(Bitmap image) {
                    doShowBanner(banner, image);
                }
            });
        } else {
            doShowBanner(banner, null);
        }
    }

    protected boolean needLoadImage(PushBanner banner) {
        // Large icons are only set on API 11 and above, so older versions skip the download, as
        // does an empty or null image url.
        if ((Build.VERSION.SDK_INT >= 11) && !TextUtils.isEmpty(banner.image)) {
            return true;
        } else {
            return false;
        }
    }

    protected void doShowBanner(PushBanner banner, Bitmap image) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(banner.title);
        builder.setContentText(banner.text);
        // The application's own icon serves as the small icon.
        builder.setSmallIcon(getApplicationInfo().icon);
        builder.setAutoCancel(true);
        if (image != null) {
            builder.setLargeIcon(image);
        }
        
        Intent intent = AdActivity.makeIntent(this, banner.url);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so tapping opens the latest banner's url.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NotificationId, notification);
        
        // report the banner show to the server
        BannerShowRequest request = BannerRequestBuilder.buildBannerShow(Ads.getSiteId(), this, banner.id);
        // Reported after notify, so the show is sent even when the user never taps.
        getApi().sendBannerShow(this, request);
    }
    
    /**
     * Each field is null when its extra is missing; the keys match storeBanner's, so the two
     * methods round-trip a banner through an Intent.
     */
    public static PushBanner createBanner(Intent intent) {
        PushBanner result = new PushBanner();
        result.id = intent.getStringExtra("bannerGuid");
        result.title = intent.getStringExtra("title");
        result.text = intent.getStringExtra("text");
        result.url = intent.getStringExtra("url");
        result.image = intent.getStringExtra("image");
        return result;
    }

    /**
     * Writes the same five keys that createBanner reads, so a key change must be made in both
     * methods.
     */
    public static void storeBanner(PushBanner banner, Intent intent) {
        intent.putExtra("bannerGuid", banner.id);
        intent.putExtra("title", banner.title);
        intent.putExtra("text", banner.text);
        intent.putExtra("url", banner.url);
        intent.putExtra("image", banner.image);
    }
    
}
