package mobi.drasatix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import mobi.drasatix.api.BannerData;

/**
 * Shows a banner inside a view that the caller owns. The Host is the caller's side: it gives the
 * view and context, and hears what happens to the banner.
 */
public abstract class BannerPresenter {

	protected Host host;

	public BannerPresenter(Host host) {
		this.host = host;
	}

	public abstract void loadAndShow(BannerData banner);

	public interface Host {
		Context getHostContext();

		View.OnTouchListener getHostOnTouchListener();

		void openUrl(String url);

		void setContentVisible(boolean visible);

		void onBannerViewShowed();

		ViewGroup getHostView();

		void changeRealBannerSize(int width, int height);
	}
}
