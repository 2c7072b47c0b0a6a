// Stand-in for the legacy AdMob SDK's banner view: loads at once (fails when the ad unit id is
// empty), measures to its AdSize, and reports a click on a loaded banner as onPresentScreen.
package com.google.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {

    private static final String TAG = "AdMob";

    private final AdSize adSize;
    private final String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public AdView(final Activity activity, final AdSize adSize, final String adUnitId) {
        super(activity);
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "AdView click, loaded=" + loaded);
                if (loaded && listener != null) {
                    listener.onPresentScreen(AdView.this);
                }
            }
        });
    }

    @Override
    public void setAdListener(final AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(final AdRequest request) {
        Log.d(TAG, "AdView loadAd adUnitId=" + adUnitId);
        if (TextUtils.isEmpty(adUnitId)) {
            loaded = false;
            if (listener != null) {
                listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
            }
        } else {
            loaded = true;
            if (listener != null) {
                listener.onReceiveAd(this);
            }
        }
    }

    public void destroy() {
        Log.d(TAG, "AdView destroy adUnitId=" + adUnitId);
        loaded = false;
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.widthDp * density), (int) (adSize.heightDp * density));
    }
}
