// Stand-in for the legacy AdMob SDK's interstitial: loads at once (fails when the ad unit id is
// empty); show() puts a full-screen view into the activity and reports onPresentScreen, and a click
// on that view, which would open the ad's link outside the app, reports onLeaveApplication.
package com.google.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialAd implements Ad {

    private static final String TAG = "AdMob";

    private final Activity activity;
    private final String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(final Activity activity, final String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    @Override
    public void setAdListener(final AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(final AdRequest request) {
        Log.d(TAG, "InterstitialAd loadAd adUnitId=" + adUnitId);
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

    public void show() {
        Log.d(TAG, "InterstitialAd show adUnitId=" + adUnitId + ", loaded=" + loaded);
        if (!loaded) {
            return;
        }
        View adScreen = new View(activity);
        adScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "InterstitialAd click adUnitId=" + adUnitId);
                if (listener != null) {
                    listener.onLeaveApplication(InterstitialAd.this);
                }
            }
        });
        activity.addContentView(adScreen, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onPresentScreen(this);
        }
    }
}
