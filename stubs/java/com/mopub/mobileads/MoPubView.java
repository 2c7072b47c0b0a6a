// Stand-in for the MoPub SDK's banner view: loads at once (fails when the ad unit id is empty)
// and reports a click on a loaded banner as onBannerClicked.
package com.mopub.mobileads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

public class MoPubView extends View {

    private static final String TAG = "MoPub";

    private String adUnitId;
    private BannerAdListener listener;
    private boolean loaded = false;

    public MoPubView(final Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click, loaded=" + loaded);
                if (loaded && listener != null) {
                    listener.onBannerClicked(MoPubView.this);
                }
            }
        });
    }

    public void setAdUnitId(final String adUnitId) {
        Log.d(TAG, "setAdUnitId " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(final BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub accepts any non-empty ad unit id with no network request, while the MoPub library
     * fetches the ad and can fail for other reasons.
     */
    public void loadAd() {
        Log.d(TAG, "loadAd adUnitId=" + adUnitId);
        if (TextUtils.isEmpty(adUnitId)) {
            loaded = false;
            if (listener != null) {
                listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            }
        } else {
            loaded = true;
            if (listener != null) {
                listener.onBannerLoaded(this);
            }
        }
    }

    public void destroy() {
        Log.d(TAG, "destroy adUnitId=" + adUnitId);
        loaded = false;
        listener = null;
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);

        void onBannerClicked(MoPubView banner);
    }
}
