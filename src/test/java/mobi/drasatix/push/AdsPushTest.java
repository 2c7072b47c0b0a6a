/*
 * Tests push registration and push messages of the ad library against a local server on port 8731
 * whose sender id is sender-1. Before each test the record is cleared, a fixed device id is set
 * and the library is initialized. The helpers poll for server requests, hand the next started
 * service intent to AdsPushService themselves, and seed preferences as an earlier run left them,
 * so launch, service start, reboot, start, stop and message handling can each be checked.
 */
package mobi.drasatix.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adserver.StubAdServer;
import adserver.StubAdServer.Received;
import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import com.google.android.gcm.GCMRegistrar;
import com.talmelio.mobile.run.google.MainActivity;
import java.io.File;
import mobi.drasatix.Ads;
import mobi.drasatix.api.ServerApi;
import mobi.drasatix.device.DeviceInfoBuilder;
import mobi.drasatix.extras.*;
import mobi.drasatix.overapp.DisplayCheckRebootReceiver;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AdsPushTest {
	private static final String SERVER = "http://localhost:8731";
	private static final StubAdServer server = StubAdServer.start(8731, "sender-1");
	private final Application app = RuntimeEnvironment.getApplication();

	@Before public void init() {
		server.clear();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
		Ads.init(app, SERVER, "site");
	}

	/**
	 * Returns null when no request to the path arrives within 1000 rounds.
	 */
	private static Received await(String path) {
		Received r = null;
		for (int i = 0; i < 1000 && r == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			r = server.await(path, 10);
		}
		return r;
	}

	/** Android's part: the app's service handles the next intent GCM sent it. */
	private Intent deliverNext() {
		Intent intent = null;
		// The brief server wait in each round gives background requests time to finish before the
		// next look for a started service.
		for (int i = 0; i < 1000 && intent == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(app).getNextStartedService();
			server.await("-", 10);
		}
		// If no intent came, null is passed on and the service gets a null intent.
		return deliver(intent);
	}

	private static Intent deliver(Intent intent) {
		// The service does not run by itself here, so it is built with the intent and its handler
		// called directly.
		Robolectric.buildService(AdsPushService.class, intent).create().get().onHandleIntent(intent);
		return intent;
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, 0);
	}

	// What an earlier run stored; nothing is set up in this process yet.
	private void stored(String disabledSdks, boolean pushStarted) {
		// purge first, so nothing is set up in this process and only the stored preferences
		// remain.
		Ads.purge();
		// The keys the library reads back: server, site id and a comma list of disabled SDKs.
		prefs("mobi.drasatix.extras").edit().putString("server", SERVER).putString("siteId", "stored")
				.putString("disabledSdks", disabledSdks).commit();
		AdsPushState.changeStarted(app, pushStarted);
	}

	private void reboot() {
		// Delivers boot-completed straight to the receiver, as the system would after a reboot.
		new DisplayCheckRebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
	}

	@Test public void launcherPostCreateSetsUpAdsFromManifestStoresParamsAndStartsPush() {
		Ads.purge();
		Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null);
		assertEquals(SERVER, Ads.getServer());
		assertEquals("run3-android", Ads.getSiteId());
		// The manifest's site id is also written to preferences for later restarts without the
		// app.
		assertEquals("run3-android", prefs("mobi.drasatix.extras").getString("siteId", null));
		assertNotNull(await("/v2/gcm/sender"));
	}

	@Test public void pushServiceStartedWithoutTheAppRestoresStoredParamsAndDisabledList() {
		// Entries are trimmed and matched without case, so " AdMob " disables ADMOB, while an SDK
		// not in the list stays enabled.
		stored(" AdMob ,chartboost", false);
		Robolectric.buildService(AdsPushService.class).create();
		assertEquals("stored", Ads.getSiteId());
		assertTrue(AdsExtras.isSdkDisabled("ADMOB"));
		assertFalse(AdsExtras.isSdkDisabled("mopub"));
	}

	@Test public void bootCompletedRestoresTheLibraryAndRestartsStartedPush() {
		// Push was started before the reboot, so the receiver starts it again and a sender request
		// follows.
		stored("", true);
		reboot();
		assertEquals("stored", Ads.getSiteId());
		assertNotNull(await("/v2/gcm/sender"));
	}

	@Test public void bootCompletedStartsNoPushThatWasNotStarted() {
		stored("", false);
		reboot();
		assertEquals("stored", Ads.getSiteId());
		assertFalse(AdsPushState.isStarted(app));
		// Neither the started flag nor a sender id has been set.
		assertNull(AdsPushState.getSenderId(app));
	}

	@Test public void startPushRegistersWithTheServersSenderIdAndStoresTheRegistration() throws Exception {
		AdsPush.startPush(app);
		Received sender = await("/v2/gcm/sender");
		assertEquals("dev-1", sender.query.get("uid"));
		// upd is sent because no device info was saved as sent; the next test saves it and the key
		// is gone.
		assertTrue(sender.query.containsKey("upd"));
		// Delivers the registration intent, which leads the service to post the store request.
		deliverNext();
		JSONObject gcm = new JSONObject(await("/v2/gcm/store").form.get("gcm"));
		assertEquals("site", gcm.get("applicationId"));
		assertEquals("sender-1", gcm.get("senderId"));
		assertEquals(GCMRegistrar.getRegistrationId(app), gcm.get("gcmId"));
	}

	@Test public void existingRegistrationIsDroppedAndMadeAnew() throws Exception {
		// An old registration id in GCM's preferences makes startPush unregister before
		// registering anew.
		prefs("com.google.android.gcm").edit().putString("regId", "old-id").commit();
		new ServerApi(SERVER, null).saveLastSendedDeviceInfo(app, DeviceInfoBuilder.build(app));
		AdsPush.startPush(app);
		// The first delivered intent is the unregistration.
		assertNotNull(deliverNext().getStringExtra("unregistered"));
		assertFalse(await("/v2/gcm/sender").query.containsKey("upd"));
		deliverNext();
		String gcmId = new JSONObject(await("/v2/gcm/store").form.get("gcm")).getString("gcmId");
		// The new id starts with the sender id followed by a colon.
		assertTrue(gcmId.startsWith("sender-1:"));
		assertEquals(GCMRegistrar.getRegistrationId(app), gcmId);
	}

	@Test public void stopPushUnregistersForGood() {
		prefs("com.google.android.gcm").edit().putString("regId", "old-id").commit();
		AdsPushState.changeStarted(app, true);
		// stopPush clears the started flag and unregisters, and no further registration is started
		// afterward.
		AdsPush.stopPush(app);
		deliverNext();
		assertFalse(AdsPushState.isStarted(app));
		// After unregistering, the registration id reads as an empty string.
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test public void pushMessageShowsNotificationThatOpensTheUrlAndReportsTheShow() {
		PushBanner banner = new PushBanner();
		banner.id = "push-1";
		banner.title = "Title";
		banner.url = "http://ad.example/offer";
		banner.image = new File("src/main/res/drawable/icon.png").toURI().toString();
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Packs the banner into the message intent as a push would carry it.
		AdsPushService.storeBanner(banner, message);
		deliver(message);
		assertEquals("[\"push-1\"]", await("/v2/banner/show").form.get("banners"));
		// The service posts push banners under notification id 300.
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(300);
		assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertNotNull(n.getLargeIcon());
		// Opening the notification's saved intent in AdActivity starts a view of the banner URL
		// and finishes the activity.
		Activity ad = Robolectric.buildActivity(AdActivity.class, shadowOf(n.contentIntent).getSavedIntent()).create().get();
		Intent view = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(banner.url), view.getData());
		assertTrue(ad.isFinishing());
		// A second message with a new URL replaces the notification under the same id, and its
		// intent carries the new URL.
		banner.url = "http://ad.example/next";
		AdsPushService.storeBanner(banner, message);
		// Cleared so the await sees the new show request rather than the earlier one.
		server.clear();
		deliver(message);
		await("/v2/banner/show");
		n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(300);
		assertEquals(banner.url, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url"));
	}
}
