/*
 * Drives SdkUtils.showSdk with hand-built banners and checks, through Robolectric and a local stub
 * ad server, which SDK activity each banner starts, what that activity puts on screen, and which
 * show, click and close requests reach the server. Before each test, the server address, site id
 * and disabled SDK list are written to shared preferences and reloaded, and Ads state is purged.
 * The helpers chain: showSdk returns the started intent, launch runs that intent through the
 * activity lifecycle, and await polls the server's log while draining the main looper.
 */
package mobi.drasatix.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adserver.StubAdServer;
import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import com.google.ads.AdView;
import mobi.drasatix.Ads;
import mobi.drasatix.api.BannerData;
import mobi.drasatix.extras.AdsExtras;
import mobi.drasatix.sdk.chartboost.ChartboostActivity;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {
	private static final String SERVER = "http://localhost:8731";
	/**
	 * Started once for the whole class on the port in SERVER, so every test shares it and
	 * storedParams clears its log first.
	 */
	private static final StubAdServer server = StubAdServer.start(8731, "sender");
	private final Application app = RuntimeEnvironment.getApplication();

	// SDK activities start without the app, from what an earlier run stored.
	@Before public void storedParams() {
		server.clear();
		storeDisabled("");
		Ads.purge();
	}

	private void storeDisabled(String sdks) {
		app.getSharedPreferences("mobi.drasatix.extras", 0).edit().putString("server", SERVER)
				.putString("siteId", "site").putString("disabledSdks", sdks).commit();
		AdsExtras.reinitFromStored(app);
	}

	/**
	 * Passes once any logged request has the path and, unless key is null, a form field key equal
	 * to value, so value must not be null when key is set. Each of up to 1000 rounds first runs
	 * pending main-looper tasks so queued work can send its request, then waits briefly on the
	 * server.
	 */
	private static void await(String path, String key, String value) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (server.received().stream().anyMatch(r -> r.path.equals(path)
					&& (key == null || value.equals(r.form.get(key))))) return;
			server.await("-", 10);
		}
		fail(path + " " + value);
	}

	private Intent showSdk(String id, String sdk, String options) throws Exception {
		BannerData banner = new BannerData();
		banner.guid = id;
		banner.sdk = sdk;
		banner.url = SERVER + "/click/" + id;
		// The options use single quotes and bare keys, which the org.json parser accepts.
		banner.sdkOptions = new JSONObject(options);
		SdkUtils.showSdk(app, banner);
		// Null when showSdk started no activity, which is how the negative cases are checked;
		// reading the intent also removes it from the shadow's queue.
		return shadowOf(app).getNextStartedActivity();
	}

	private ActivityController<? extends Activity> launch(String id, String sdk, String options, Class<? extends Activity> type)
			throws Exception {
		Intent intent = showSdk(id, sdk, options);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume to visible, so its views
		// exist before the caller looks at them.
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static ViewGroup content(ActivityController<? extends Activity> c) {
		return c.get().findViewById(android.R.id.content);
	}

	private static View last(ViewGroup group) {
		// addContentView appends, so a view an SDK lays over the activity's layout is the last
		// child.
		return group.getChildAt(group.getChildCount() - 1);
	}

	@Test public void eachSdkActivityReportsItsShowAndItsClickGoesToTheClickUrl() throws Exception {
		View chartboost = last(content(launch("g0", "Chartboost", "{app_id:'a',app_signature:'s'}", ChartboostActivity.class)));
		// The activity got this server from the stored preferences, because Ads was purged before
		// the test.
		assertEquals(SERVER, Ads.getServer());
		// The sdk names use mixed case to check that matching ignores case.
		View admobView = last(content(launch("g1", "ADMOB", "{id:'a',type:'view'}", AdmobActivity.class)));
		ActivityController<? extends Activity> shown = launch("g2", "admob", "{id:'a',type:'Interstitial'}", AdmobActivity.class);
		View interstitial = last(content(shown));
		// The MoPub banner sits inside a container, which is the first child of the content view.
		View mopub = ((ViewGroup) content(launch("g3", "MoPub", "{ad_unit_id:'u'}", MopubActivity.class)).getChildAt(0)).getChildAt(0);
		assertTrue(admobView instanceof AdView);
		assertFalse(interstitial instanceof AdView);
		// After one second of simulated time, the interstitial activity still has not finished
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertFalse(shown.get().isFinishing());
		// After one click per ad, each guid must be reported as a one-element JSON array in a show
		// request, and its click URL must have been requested.
		for (View ad : new View[] {chartboost, admobView, interstitial, mopub}) ad.performClick();
		for (String id : new String[] {"g0", "g1", "g2", "g3"}) {
			await("/v2/banner/show", "banners", "[\"" + id + "\"]");
			await("/click/" + id, null, null);
		}
	}

	@Test public void mopubReportsEveryOtherExitAsACloseWithItsReason() throws Exception {
		// Four exits, one per reason: a back press, a stop without finishing, a failed load for an
		// empty ad unit id, and a click on the container outside the banner.
		launch("g4", "mopub", "{ad_unit_id:'u'}", MopubActivity.class).get().onBackPressed();
		launch("g5", "mopub", "{ad_unit_id:'u'}", MopubActivity.class).pause().stop();
		launch("g6", "mopub", "{ad_unit_id:''}", MopubActivity.class);
		content(launch("g7", "mopub", "{ad_unit_id:'u'}", MopubActivity.class)).getChildAt(0).performClick();
		await("/v2/banner/close", "reason", "back pressed");
		await("/v2/banner/close", "reason", "unknown stop");
		await("/v2/banner/close", "reason", "mopub failed");
		await("/v2/banner/close", "reason", "background click");
	}

	@Test public void unsupportedDisabledOrIncompleteSdkOpensNothing() throws Exception {
		// Each banner lacks support or a required option: unity gets no activity, chartboost lacks
		// app_signature, admob lacks type and mopub lacks ad_unit_id.
		assertNull(showSdk("g8", "unity", "{id:'a'}"));
		assertNull(showSdk("g8", "chartboost", "{app_id:'a'}"));
		assertNull(showSdk("g8", "admob", "{id:'a'}"));
		assertNull(showSdk("g8", "mopub", "{}"));
		// Entries in the stored list match after trimming and regardless of case, and an SDK that
		// is not listed still opens.
		storeDisabled(" MoPub ,admob");
		assertNull(showSdk("g8", "mopub", "{ad_unit_id:'u'}"));
		assertNull(showSdk("g8", "ADMOB", "{id:'a',type:'view'}"));
		assertNotNull(showSdk("g8", "chartboost", "{app_id:'a',app_signature:'s'}"));
	}
}
