/*
 * Shows one MoPub banner, 50 dp high, at the top of a full-screen clickable layout, launched by
 * start() with the ad unit id and the reporting extras. A load reports a show, a banner click
 * reports a click and a failed load reports a close, with click and failure then finishing after
 * the base delay. A background tap, back press or stop also reports a close. wasClickedOrClosed
 * stops onStop from sending a second report after a click or an earlier close.
 */
package mobi.drasatix.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import mobi.drasatix.log.AdsLog;
import mobi.drasatix.utils.DeviceUtils;

public class MopubActivity extends SdkActivity {

    public static final String Param_AdUnitId = "mobi.drasatix.sdk.MopubActivity.Param_AdUnitId";

    private MoPubView adView;
    private String adUnitId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adUnitId = getIntent().getStringExtra(Param_AdUnitId);

        // Vertical, so the banner added below sits at the top and the rest of the screen stays as
        // tappable background.
        LinearLayout backgroundView = new LinearLayout(this);
        backgroundView.setOrientation(LinearLayout.VERTICAL);
        backgroundView.setClickable(true);
        backgroundView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendClose("background click");
                waitAndFinish();
            }
        });
        addContentView(backgroundView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        adView = new MoPubView(this);
        adView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)DeviceUtils.dpToPx(this, 50.0F)));
        backgroundView.addView(adView);

        // Id and listener are set before loadAd so the load uses this unit and its callbacks reach
        // this listener.
        adView.setAdUnitId(adUnitId);
        adView.setBannerAdListener(bannerAdListener);

        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Covers leaving by other routes, such as switching apps: a close is reported only when no
        // click or close was reported before.
        if (!wasClickedOrClosed) {
            sendClose("unknown stop");
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; reporting the close here sets the flag,
        // so the following onStop stays silent.
        super.onBackPressed();
        sendClose("back pressed");
    }

    protected MoPubView.BannerAdListener bannerAdListener = new MoPubView.BannerAdListener() {

        @Override
        public void onBannerLoaded(MoPubView banner) {
            AdsLog.d("Mopub activity", "onBannerLoaded");
            onBannerShow();
        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            AdsLog.d("Mopub activity", "onBannerFailed");
            // Reports a close before the delayed finish, which also keeps onStop from reporting
            // again.
            sendClose("mopub failed");
            waitAndFinish();
        }

        // Expand and collapse are only logged and change no state.
        @Override
        public void onBannerExpanded(MoPubView banner) {
            AdsLog.d("Mopub activity", "onBannerExpanded");
        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {
            AdsLog.d("Mopub activity", "onBannerCollapsed");
        }

        @Override
        public void onBannerClicked(MoPubView banner) {
            AdsLog.d("Mopub activity", "onBannerClicked");
            // The click sets wasClickedOrClosed, so stopping afterwards sends no close.
            sendClick();
            waitAndFinish();
        }
    };

    public static void start(Context context, String adUnitId, String bannerId, String clickUrl) {
        Intent intent = new Intent(context, MopubActivity.class);
        intent.putExtra(Param_AdUnitId, adUnitId);
        intent.putExtra(Param_BannerId, bannerId);
        intent.putExtra(Param_ClickUrl, clickUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
