// Stand-in for the Chartboost SDK's shared instance: showInterstitial fails to load without an app
// id and signature, else, when the delegate agrees, puts a full-screen view into the activity
// whose click reports didClickInterstitial.
package com.chartboost.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class Chartboost {

    private static final String TAG = "Chartboost";
    private static final String DefaultLocation = "Default";

    private static Chartboost sharedChartboost = null;

    private Activity activity;
    private String appId;
    private String appSignature;
    private ChartboostDelegate delegate;

    private Chartboost() {
    }

    public static synchronized Chartboost sharedChartboost() {
        if (sharedChartboost == null) {
            sharedChartboost = new Chartboost();
        }
        return sharedChartboost;
    }

    public void onCreate(final Activity activity, final String appId, final String appSignature, final ChartboostDelegate delegate) {
        Log.d(TAG, "onCreate appId=" + appId + ", appSignature=" + appSignature);
        this.activity = activity;
        this.appId = appId;
        this.appSignature = appSignature;
        this.delegate = delegate;
    }

    /**
     * This stub never calls didDismissInterstitial or didCloseInterstitial and never asks
     * shouldRequestInterstitial, while the Chartboost library does these as it caches an ad and as
     * the user closes it.
     */
    public void showInterstitial() {
        Log.d(TAG, "showInterstitial appId=" + appId);
        if (activity == null || delegate == null) {
            return;
        }
        final String location = DefaultLocation;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
            Log.d(TAG, "failed to load interstitial: no app id or signature");
            delegate.didFailToLoadInterstitial(location);
            return;
        }
        if (!delegate.shouldDisplayInterstitial(location)) {
            Log.d(TAG, "interstitial not displayed: refused by the delegate");
            return;
        }
        final ChartboostDelegate shownDelegate = delegate;
        View interstitial = new View(activity);
        interstitial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "interstitial click");
                shownDelegate.didClickInterstitial(location);
            }
        });
        activity.addContentView(interstitial, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        delegate.didShowInterstitial(location);
    }

    public void onStart(final Activity activity) {
        Log.d(TAG, "onStart " + activity.getClass().getName());
    }

    public void onStop(final Activity activity) {
        Log.d(TAG, "onStop " + activity.getClass().getName());
    }

    public void onDestroy(final Activity activity) {
        Log.d(TAG, "onDestroy " + activity.getClass().getName());
        if (this.activity == activity) {
            this.activity = null;
            this.delegate = null;
        }
    }
}
