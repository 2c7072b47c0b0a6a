/*
 * Tests the ad library against a local HTTP server on port 8731 that records each request,
 * covering the reset of settings, the installed-app report, the HTTP cache with the screen size
 * taken from layout, and banner history upload. Before each test the server's record is cleared
 * and the library is initialized for the site; awaitPosts polls the record while idling the main
 * looper.
 */
package mobi.drasatix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adserver.StubAdServer;
import adserver.StubAdServer.Received;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.http.HttpResponseCache;
import android.os.*;
import android.view.View;
import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import mobi.drasatix.cache.CacheType;
import mobi.drasatix.log.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private static final String SERVER = "http://localhost:8731";
	/**
	 * Static, so one server is started per class and shared by every test; init clears its record
	 * between tests.
	 */
	private static final StubAdServer server = StubAdServer.start(8731, "sender");
	private final Context app = RuntimeEnvironment.getApplication();

	@Before public void init() {
		server.clear();
		Ads.init(app, SERVER, "site");
	}

	/**
	 * Polls up to 1000 rounds, idling the looper and pausing briefly, then rebuilds the list of
	 * requests to the path. It stops once it has at least count of them and asserts the count
	 * exactly, so extra posts fail as well as missing ones.
	 */
	private static List<Received> awaitPosts(String path, int count) {
		List<Received> posts = new ArrayList<>();
		for (int i = 0; i < 1000 && posts.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Waits on a path the tests never expect, used only as a short pause.
			server.await("-", 10);
			posts.clear();
			for (Received r : server.received()) if (r.path.equals(path)) posts.add(r);
		}
		assertEquals(count, posts.size());
		return posts;
	}

	@Test public void purgeResetsSettingsAndSetup() {
		Ads.setDebugData(new AdsDebugData());
		Ads.setCloseButtonStyle(Ads.CloseButtonStyle.Red);
		Ads.setFullscreenBannerBackgroundColor(Color.BLACK);
		Ads.setRefreshSeconds(5);
		Ads.purge();
		// purge leaves the library uninitialized and puts each setting back: black close button,
		// white background, 30-second refresh.
		assertFalse(Ads.isInitialized());
		assertEquals(Ads.CloseButtonStyle.Black, Ads.getCloseButtonStyle());
		assertEquals(Color.WHITE, Ads.getFullscreenBannerBackgroundColor());
		assertEquals(30, Ads.getRefreshSeconds());
	}

	@Test public void appListIsPostedWhenItChangedAndNotWhenUnchanged() throws Exception {
		Ads.checkInstalledApplications(app);
		// The apps field is JSON text holding package names in quotes.
		assertTrue(awaitPosts("/v2/apps", 1).get(0).form.get("apps").contains("\"" + app.getPackageName() + "\""));
		// Nothing changed since the last post, so this check must post nothing; the count of 2
		// below proves it.
		Ads.checkInstalledApplications(app);
		// Background tasks run in turn: once this one has run, the check above is done.
		FutureTask<?> checked = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(checked);
		checked.get(10, TimeUnit.SECONDS);
		PackageInfo added = new PackageInfo();
		added.packageName = "com.example.added";
		shadowOf(app.getPackageManager()).installPackage(added);
		// Installing a package changes the list, so this check posts again.
		Ads.checkInstalledApplications(app);
		assertTrue(awaitPosts("/v2/apps", 2).get(1).form.get("apps").contains("com.example.added"));
	}

	@Test public void enableCacheInstallsHttpCacheAndTakesScreenSizeOnceLaidOut() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		Ads.enableCache(controller.get(), CacheType.Internal, 5);
		HttpResponseCache cache = HttpResponseCache.getInstalled();
		// The size argument is in megabytes: 5 << 20 bytes.
		assertEquals(5L << 20, cache.maxSize());
		assertEquals(new File(app.getCacheDir(), "mobi.drasatix.http"),
				ReflectionHelpers.getField(Shadow.extract(cache), "directory"));
		// The screen width stays 0 until the activity is laid out.
		assertEquals(0, Ads.getCache().getScreenWidth());
		controller.start().resume().visible();
		// Advances one second so layout and delayed main-looper work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View content = controller.get().findViewById(android.R.id.content);
		assertTrue(content.getWidth() > 0);
		assertEquals(content.getWidth(), Ads.getCache().getScreenWidth());
		assertEquals(content.getHeight(), Ads.getCache().getScreenHeight());
		// Enabling the cache also posts the app list once.
		awaitPosts("/v2/apps", 1);
	}

	@Test public void bannerHistoryIsKeptPerBannerThenPostedAndRemoved() {
		HistoryManager history = new HistoryManager(app);
		// Actions are grouped by banner guid; the third argument is stored as the action's data
		// and may be null.
		history.addBannerAction("g1", "show", "top");
		history.addBannerAction("g1", "click", null);
		history.addBannerAction("g2", "show", "x");
		BannerHistory g1 = history.getBannerHistory("g1");
		assertEquals("site", g1.siteId);
		assertEquals(2, g1.actions.size());
		assertEquals("top", g1.actions.get(0).data);
		assertEquals("click", g1.actions.get(1).name);
		assertNull(g1.actions.get(1).data);
		// Each banner's history is posted in its own request and removed once posted.
		history.postToServer();
		Set<String> sent = new HashSet<>();
		// Each post carries one serialized history, whose guid identifies the banner.
		for (Received r : awaitPosts("/v2/history", 2)) sent.add(BannerHistory.parse(r.form.get("history")).bannerGuid);
		assertEquals(Set.of("g1", "g2"), sent);
		assertNull(history.getBannerHistory("g1"));
		assertNull(history.getBannerHistory("g2"));
	}

	@Test public void historyThatFailsToPostStaysForTheNextCall() {
		HistoryManager history = new HistoryManager(app);
		history.addBannerAction("g3", "show", null);
		// Nothing listens on port 1, so the post fails and the history must stay for the next
		// call.
		Ads.init(app, "http://localhost:1", "site");
		history.postToServer();
		assertNotNull(history.getBannerHistory("g3"));
		Ads.init(app, SERVER, "site");
		history.postToServer();
		assertNull(history.getBannerHistory("g3"));
	}
}
