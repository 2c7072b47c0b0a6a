/*
 * Launches a full-screen activity that shows one Chartboost interstitial. start packs the app id,
 * signature, banner id and click URL into the intent. onCreate reads the two Chartboost values
 * back, initializes the shared Chartboost instance with this activity's delegate and asks it to
 * show an interstitial at once. Lifecycle calls are forwarded to that instance. The delegate
 * reacts to SDK events: a show calls onBannerShow, a click calls sendClick and then waitAndFinish,
 * and a failure, dismiss or close finishes the activity.
 */
package mobi.drasatix.sdk.chartboost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import mobi.drasatix.log.AdsLog;
import mobi.drasatix.sdk.SdkActivity;

public class ChartboostActivity extends SdkActivity {

	public static final String Param_ChartboostAppId = "Param_ChartboostAppId";
	public static final String Param_ChartboostAppSignature = "Param_ChartboostAppSignature";

	/**
	 * Assigned in onCreate, which Android runs before onStart, onStop and onDestroy, so those
	 * methods can use it without a null check.
	 */
	private Chartboost chartboost;

	/**
	 * NEW_TASK lets a non-activity context, such as the application context, start this activity.
	 * Combined with CLEAR_TASK, it also clears any existing task for the activity before the new
	 * one starts.
	 */
	public static void start(Context context, String appId, String appSignature, String bannerId, String clickUrl) {
		Intent intent = new Intent(context, ChartboostActivity.class);
		intent.putExtra(Param_ChartboostAppId, appId);
		intent.putExtra(Param_ChartboostAppSignature, appSignature);
		intent.putExtra(Param_BannerId, bannerId);
		intent.putExtra(Param_ClickUrl, clickUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chartboost = Chartboost.sharedChartboost();
		final String appId = getIntent().getStringExtra(Param_ChartboostAppId);
		final String appSignature = getIntent().getStringExtra(Param_ChartboostAppSignature);
		AdsLog.d("AdsChartboost", "onCreate");
		// The delegate is a field initializer, so it already exists when onCreate runs.
		chartboost.onCreate(this, appId, appSignature, this.chartboostDelegate);
		// The show is requested right away, not from a cache callback, which is why
		// didCacheInterstitial is left empty.
		chartboost.showInterstitial();
	}

	@Override protected void onStart() {
		super.onStart();
		chartboost.onStart(this);
	}

	@Override protected void onStop() {
		super.onStop();
		chartboost.onStop(this);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		chartboost.onDestroy(this);
	}

	protected ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
		// Allows interstitials even in the app's first session.
		@Override public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}

		@Override public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		// Both requesting and displaying more apps are declined; only interstitials are wanted.
		@Override public boolean shouldRequestMoreApps() {
			return false;
		}

		@Override public boolean shouldDisplayMoreApps() {
			return false;
		}

		@Override public boolean shouldDisplayLoadingViewForMoreApps() {
			return false;
		}

		@Override public boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		@Override public void didShowMoreApps() {
			onBannerShow();
			AdsLog.d("AdsChartboost", "didShowMoreApps");
		}

		@Override public void didShowInterstitial(String location) {
			onBannerShow();
			AdsLog.d("AdsChartboost", "didShowInterstitial");
		}

		// Every load failure, dismiss and close ends the activity, so it does not stay open with
		// no ad.
		@Override public void didFailToLoadMoreApps() {
			AdsLog.d("AdsChartboost", "didFailToLoadMoreApps");
			finish();
		}

		@Override public void didFailToLoadInterstitial(String location) {
			AdsLog.d("AdsChartboost", "didFailToLoadInterstitial");
			finish();
		}

		@Override public void didDismissMoreApps() {
			AdsLog.d("AdsChartboost", "didDismissMoreApps");
			finish();
		}

		@Override public void didDismissInterstitial(String location) {
			AdsLog.d("AdsChartboost", "didDismissInterstitial");
			finish();
		}

		@Override public void didCloseMoreApps() {
			AdsLog.d("AdsChartboost", "didCloseMoreApps");
			finish();
		}

		@Override public void didCloseInterstitial(String location) {
			AdsLog.d("AdsChartboost", "didCloseInterstitial");
			finish();
		}

		@Override public void didClickMoreApps() {
			AdsLog.d("AdsChartboost", "didClickMoreApps");
			sendClick();
			waitAndFinish();
		}

		// A click does not finish at once; it reports the click and leaves closing to
		// waitAndFinish.
		@Override public void didClickInterstitial(String location) {
			AdsLog.d("AdsChartboost", "didClickInterstitial");
			sendClick();
			waitAndFinish();
		}

		@Override public void didCacheMoreApps() {
		}

		@Override public void didCacheInterstitial(String location) {
		}
	};
}
