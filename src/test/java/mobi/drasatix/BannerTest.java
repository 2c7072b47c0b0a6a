/*
 * Tests how HTML banners are shown in the host's view, how requests to the ad server are filled
 * from the app and device, and how server JSON is parsed into banner and panel data. The host
 * records each callback as a string in calls, so tests check both which callbacks came and their
 * order.
 */
package mobi.drasatix;

import static java.util.Arrays.asList;
import static mobi.drasatix.api.Serialization.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.*;
import android.webkit.*;
import android.widget.FrameLayout;
import java.util.*;
import mobi.drasatix.api.*;
import mobi.drasatix.view.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final FrameLayout hostView = new FrameLayout(app);
	/**
	 * Returns false so touches are not consumed; the tests compare this listener only by identity.
	 */
	private final View.OnTouchListener touch = (v, e) -> false;
	private final List<String> calls = new ArrayList<>();
	private final BannerPresenter.Host host = new BannerPresenter.Host() {
		public Context getHostContext() { return app; }
		public View.OnTouchListener getHostOnTouchListener() { return touch; }
		public void openUrl(String url) { calls.add("open " + url); }
		public void setContentVisible(boolean visible) { calls.add("visible " + visible); }
		public void onBannerViewShowed() { calls.add("showed"); }
		public ViewGroup getHostView() { return hostView; }
		public void changeRealBannerSize(int w, int h) { calls.add(w + "x" + h); }
	};

	/**
	 * Every banner is 320 by 50, which the host receives as 320x50 when loading starts.
	 */
	private static BannerData banner(String html, boolean openUrlsFromHtml) {
		BannerData b = new BannerData();
		b.html = html;
		b.imageWidth = 320;
		b.imageHeight = 50;
		b.openUrlsFromHtml = openUrlsFromHtml;
		return b;
	}

	@Test public void htmlLoadsHiddenBeneathHostViewsThenShowsAndLinksGoToHost() {
		View closeButton = new View(app);
		hostView.addView(closeButton);
		// The close button is added first so the test can see the web view go beneath it.
		new BannerPresenterHtml(host).loadAndShow(banner("<a href='#x'>50% off</a>", false));
		WebView web = (WebView) hostView.getChildAt(0);
		// The web view is inserted at index 0, so views already in the host stay on top.
		assertSame(closeButton, hostView.getChildAt(1));
		// Loading resizes to the image size and hides the content until the page finishes.
		assertEquals(asList("320x50", "visible false"), calls);
		// The HTML is percent-encoded and prefixed by an XML declaration before it is loaded.
		assertEquals("<?xml version='1.0' encoding='UTF-8' ?>\n%3Ca%20href%3D'%23x'%3E50%25%20off%3C%2Fa%3E",
				shadowOf(web).getLastLoadData().data);
		assertSame(touch, shadowOf(web).getOnTouchListener());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Finishing the page shows the content and reports the banner as shown.
		client.onPageFinished(web, "data:");
		// Returning true means the web view does not navigate; the URL goes to host.openUrl
		// instead.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://ad.example/go"));
		assertEquals(asList("320x50", "visible false", "visible true", "showed", "open http://ad.example/go"), calls);
	}

	@Test public void nextBannerReusesTheWebViewAndOpenUrlsFromHtmlLeavesTapsToThePage() {
		BannerPresenterHtml presenter = new BannerPresenterHtml(host);
		presenter.loadAndShow(banner("one", false));
		// openUrlsFromHtml true leaves taps to the page, so the host's touch listener is removed.
		presenter.loadAndShow(banner("two", true));
		// The second load reuses the existing web view rather than adding another.
		assertEquals(1, hostView.getChildCount());
		WebView web = (WebView) hostView.getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadData().data.endsWith("two"));
		assertNull(shadowOf(web).getOnTouchListener());
	}

	@Test public void requestsCarrySiteUidClientAndDeviceInfo() throws Exception {
		// The device id set here is what every request carries as uid.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
		PanelParams params = new PanelParams();
		params.siteId = "site";
		params.bannersPerPage = 4;
		params.template = "grid";
		PanelRequest panel = BannerRequestBuilder.buildPanelRequest(app, params);
		BannerShowRequest show = BannerRequestBuilder.buildBannerShow("site", app, "g1");
		BannerCloseRequest close = BannerRequestBuilder.buildBannerClose("site", app, "g2", "back");
		// Every builder fills the same base fields, whatever request it makes.
		for (BaseRequest r : asList(BannerRequestBuilder.buildBasic("site", app), show, close, panel)) {
			assertEquals("site", r.siteId);
			assertEquals("dev-1", r.uid);
			assertEquals(13, r.clientInfo.versionCode);
			assertEquals(app.getPackageName(), r.deviceInfo.packageName);
			assertEquals(Locale.getDefault().getLanguage(), r.dynamicDeviceInfo.language);
		}
		assertEquals(asList("g1"), show.bannerIds);
		assertEquals("g2", close.bannerId);
		assertEquals("back", close.reason);
		// The panel width is the display's pixel width.
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, panel.width);
		assertEquals(4, panel.bannerCountPerpage);
		assertEquals("grid", panel.template);
		JSONObject client = new JSONObject(ClientInfo.serialize(show.clientInfo));
		assertEquals("2014-01-24", client.getString("versionName"));
		assertEquals(13, client.getInt("versionCode"));
		assertTrue(client.getBoolean("debug"));
	}

	@Test public void bannerResponseReadsObjectOrBareArrayAndPanelResponseReadsPanels() throws Exception {
		// The parser accepts unquoted keys and single quotes; resetTimeForShowedBanner 9000000000
		// exceeds the int range and is kept as a long.
		BannerResponse r = parseBannerResponse("{banners:[{id:7,guid:'g7',html:'<b>',"
				+ "openUrlsFromHtml:true,sdkOptions:{id:'a'},resetTimeForShowedBanner:9000000000}],configUpdates:{refresh:5}}");
		BannerData b = r.banners.get(0);
		assertEquals(7, b.id);
		assertEquals("g7", b.guid);
		assertEquals("<b>", b.html);
		assertTrue(b.openUrlsFromHtml);
		assertEquals("a", b.sdkOptions.getString("id"));
		assertEquals(9000000000L, b.resetTimeForShowedBanner);
		assertEquals(5, r.bootstrapConfigUpdates.getInt("refresh"));
		// A bare array is read as the banner list, and then there are no config updates.
		BannerResponse bare = parseBannerResponse("[{guid:'a'},{guid:'b'}]");
		assertEquals("b", bare.banners.get(1).guid);
		assertNull(bare.bootstrapConfigUpdates);
		PanelData p = parsePanelResponse("{panels:[{html:'<p>',banners:['a','b']}]}").panels.get(0);
		assertEquals("<p>", p.html);
		assertEquals(asList("a", "b"), p.bannerIds);
	}

	@Test public void nullTextsBecomeNullAndUnreadableResponsesGiveNull() {
		// Text fields holding null, or the word null in any case, become null; a non-object
		// sdkOptions also becomes null, while a missing image becomes an empty string.
		BannerData b = parseBannerResponse("[{title:'NULL',url:null,html:'null',sdk:'Null',sdkOptions:5}]").banners.get(0);
		assertNull(b.title);
		assertNull(b.url);
		assertNull(b.html);
		assertNull(b.sdk);
		assertNull(b.sdkOptions);
		assertEquals("", b.image);
		// A plain string, an object without banners, or an array with a non-object element gives
		// null instead of throwing.
		assertNull(parseBannerResponse("'text'"));
		assertNull(parseBannerResponse("{ads:[]}"));
		assertNull(parseBannerResponse("[1]"));
		// Panel parsing needs an object: an array gives null, while an object without panels gives
		// an empty list.
		assertNull(parsePanelResponse("[]"));
		assertTrue(parsePanelResponse("{}").panels.isEmpty());
	}
}
