/*
 * Shows an HTML banner in a WebView inside the host's view. The WebView is created on the first
 * loadAndShow and reused after that. loadAndShow resizes the host to the banner, hides the
 * content, percent-encodes the markup and loads it. When the page finishes, the WebViewClient
 * makes the content visible and notifies the host. Links the page navigates to go to host.openUrl
 * and are not loaded in the WebView.
 */
package mobi.drasatix.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import mobi.drasatix.api.BannerData;
import mobi.drasatix.log.AdsLog;

public class BannerPresenterHtml extends BannerPresenter {

	public BannerPresenterHtml(Host host) {
		super(host);
	}

	private WebView webView;

	private WebSettings webSettings;

	@SuppressLint("SetJavaScriptEnabled")
	protected void createWebView() {
		webView = new WebView(host.getHostContext());
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setOnTouchListener(host.getHostOnTouchListener());
		webView.setWebViewClient(new WebViewClient() {
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				host.openUrl(url);
				return true;
			}

			@Override public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				host.setContentVisible(true);
				host.onBannerViewShowed();
			}
		});

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		// Index 0 puts the WebView beneath any other children of the host view.
		host.getHostView().addView(webView, 0, layoutParams);
	}

	@Override public void loadAndShow(BannerData banner) {
		if (webView == null) {
			createWebView();
		}
		host.changeRealBannerSize(banner.imageWidth, banner.imageHeight);
		// The content stays hidden until onPageFinished, so a half-loaded page is never shown.
		host.setContentVisible(false);
		// The scale is in percent, so 100 means the page is shown unzoomed.
		webView.setInitialScale(100);
		String html = banner.html;
		// loadData treats plain data as URL-encoded, so characters such as '#' or '%' must be
		// escaped first.
		html = Uri.encode(html);
		html = "<?xml version='1.0' encoding='UTF-8' ?>\n" + html;
		AdsLog.d("Ads", String.format("html: %s", html));
		webView.loadData(html, "text/html; charset=UTF-8", "UTF-8");
		// Removing the host listener lets touches reach the page, so its links go through
		// shouldOverrideUrlLoading. Otherwise the host listener handles the touches.
		if (banner.openUrlsFromHtml) {
			webView.setOnTouchListener(null);
		} else {
			webView.setOnTouchListener(host.getHostOnTouchListener());
		}
	}
}
