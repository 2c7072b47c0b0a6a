/*
 * Base activity for the third-party ad screens: it reads the banner id and click URL extras, sets
 * up a ServerApi, and gives subclasses reporting helpers to call from their ad callbacks. The
 * window starts non-touchable; onBannerShow reports the show and lifts that block one second
 * later. sendClick and sendClose set wasClickedOrClosed, which subclasses check before reporting
 * again. waitAndFinish closes the screen after a short delay.
 */
package mobi.drasatix.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import mobi.drasatix.Ads;
import mobi.drasatix.api.BannerRequestBuilder;
import mobi.drasatix.api.ServerApi;
import mobi.drasatix.api.reserve.ReserveServerManager;
import mobi.drasatix.extras.AdsExtras;

public class SdkActivity extends Activity {

    public static final String Param_BannerId = "Param_BannerId";
    public static final String Param_ClickUrl = "Param_ClickUrl";

    private ServerApi api;
    private String bannerId;
    private String clickUrl;
    protected boolean wasClickedOrClosed = false;
    /**
     * Created with the activity, so its delayed tasks run on the thread that created it, which is
     * the one allowed to change the window.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any content is added; subclasses add their views only after calling
        // super.onCreate, which keeps this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches are ignored until the banner has been shown
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        if (!Ads.isInitialized()) {
            // Restores SDK state from storage before the Ads getters below and the later site id
            // lookups read it.
            AdsExtras.reinitFromStored(this);
        }

        ReserveServerManager reserves = Ads.getReserveServerManager();
        if (reserves == null) {
            // Falls back to a manager of its own when Ads has none, so the API always has a
            // reserve manager.
            reserves = new ReserveServerManager(this);
        }
        api = new ServerApi(Ads.getServer(), reserves);
        bannerId = getIntent().getStringExtra(Param_BannerId);
        clickUrl = getIntent().getStringExtra(Param_ClickUrl);

    }

    protected void onBannerShow() {
        // The touch block is lifted one second after the show is reported, not at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }, 1000);

        sendShow();
    }

    protected void sendShow() {
        api.sendBannerShow(getApplicationContext(),
                BannerRequestBuilder.buildBannerShow(Ads.getSiteId(), getApplicationContext(), bannerId));
    }

    protected void sendClick() {
        // The click URL is requested only when present, but the click flag is set either way.
        if (!TextUtils.isEmpty(clickUrl)) {
            api.executeGetAsync(clickUrl);
        }
        wasClickedOrClosed = true;
    }

    protected void sendClose(String reason) {
        api.sendBannerClose(getApplicationContext(),
                BannerRequestBuilder.buildBannerClose(Ads.getSiteId(), getApplicationContext(), bannerId, reason));
        wasClickedOrClosed = true;
    }

    protected void waitAndFinish() {
        // Each call posts its own finish, 500 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

}
