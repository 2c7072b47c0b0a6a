/*
 * Shows one AdMob ad, either a banner or an interstitial, in its own activity that start()
 * launches with the mode, the ad id and the reporting extras read by SdkActivity. onCreate lays a
 * full-size clickable background, builds the ad for the chosen mode and loads it with one shared
 * listener. That listener reports a show when the ad arrives and reports a click on
 * onPresentScreen for a banner or on onLeaveApplication for an interstitial. It finishes the
 * activity on failure, on dismissal or when the user leaves the app.
 */
package mobi.drasatix.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import mobi.drasatix.log.AdsLog;

public class AdmobActivity extends SdkActivity {

    public static final String Param_AdId = "mobi.drasatix.sdk.AdmobActivity.Param_AdId";
    public static final String Param_AdMode = "mobi.drasatix.sdk.AdmobActivity.Param_AdMode";

    protected String adId = null;
    protected Mode adMode = Mode.View;

    protected AdView adView = null;
    protected InterstitialAd interstitialAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adId = getIntent().getStringExtra(Param_AdId);
        // The mode extra must hold the exact name of a Mode constant, as start() writes it,
        // because valueOf has no fallback for null or unknown names.
        adMode = Mode.valueOf(getIntent().getStringExtra(Param_AdMode));

        // Added before the ad, so the ad is drawn above it and any tap outside the ad lands here
        // and closes the activity after the base delay.
        View backgroundView = new View(this);
        backgroundView.setClickable(true);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitAndFinish();
            }
        });
        addContentView(backgroundView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // One request serves whichever ad the switch builds.
        AdRequest adRequest = new AdRequest();

        switch (adMode) {
            case View:
                adView = new AdView(this, AdSize.BANNER, adId);
                // The banner keeps its own size and is pinned top-centre over the background.
                addContentView(adView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER));
                adView.setAdListener(adListener);
                adView.loadAd(adRequest);
                break;

            case Interstitial:
                interstitialAd = new InterstitialAd(this, adId);
                interstitialAd.setAdListener(adListener);
                // The interstitial is never added to the layout; it is shown from onReceiveAd once
                // loaded.
                interstitialAd.loadAd(adRequest);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // adView stays null in Interstitial mode, so this cleanup applies only to banner mode.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Shared by both ad kinds, so each callback branches on adMode.
     */
    protected AdListener adListener = new AdListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            AdsLog.d("Admob activity", "onReceiveAd");

            if (adMode == Mode.Interstitial) {
                // Reporting the show first starts the one-second timer that makes the window
                // touchable before the interstitial appears.
                onBannerShow();
                interstitialAd.show();

            } else {
                onBannerShow();
            }
        }

        @Override
        public void onPresentScreen(Ad ad) {
            AdsLog.d("Admob activity", "onPresentScreen");
            // A banner opening a full screen after a tap is counted as the click. An interstitial
            // reports this when it is shown, so its click comes as onLeaveApplication.
            if (adMode == Mode.View) {
                sendClick();
                waitAndFinish();
            }
        }

        @Override
        public void onLeaveApplication(Ad ad) {
            AdsLog.d("Admob activity", "onLeaveApplication");
            if (adMode == Mode.Interstitial) {
                sendClick();
            }
            // Finishes at once, without the delay waitAndFinish adds, because the user has already
            // left the app.
            finish();
        }

        @Override
        public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
            AdsLog.d("Admob activity", "onFailedToReceiveAd " + errorCode.name());
            // A failed load finishes without any show, click or close report.
            finish();
        }

        @Override
        public void onDismissScreen(Ad ad) {
            AdsLog.d("Admob activity", "onDismissScreen");
            waitAndFinish();
        }
    };

    /**
     * NEW_TASK allows launching from a non-activity context; with CLEAR_TASK any existing task for
     * this activity is cleared first, so only one ad screen is on the stack.
     */
    public static void start(Context context, Mode mode, String adId, String bannerId, String clickUrl) {
        Intent intent = new Intent(context, AdmobActivity.class);
        intent.putExtra(Param_AdMode, mode.name());
        intent.putExtra(Param_AdId, adId);
        intent.putExtra(Param_BannerId, bannerId);
        intent.putExtra(Param_ClickUrl, clickUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public enum Mode {
        View,
        Interstitial
    }
}
