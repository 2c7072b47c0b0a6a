/*
 * Chooses and launches the ad activity for a banner's third-party SDK. isSdkSupported first checks
 * a config switch that can disable an SDK, then whether that SDK's marker class is present at
 * runtime. Unknown SDK names are unsupported. showSdk reads SDK-specific keys from
 * banner.sdkOptions and calls the matching activity's start(). A missing key is logged and nothing
 * is shown.
 */
package mobi.drasatix.sdk;

import android.content.Context;

import mobi.drasatix.api.BannerData;
import mobi.drasatix.extras.AdsExtras;
import mobi.drasatix.log.AdsLog;
import mobi.drasatix.sdk.chartboost.ChartboostActivity;
import mobi.drasatix.utils.DeviceUtils;

import org.json.JSONException;

public class SdkUtils {

    public static boolean isSdkSupported(Context context, String sdk) {
        // Stays false for a disabled SDK, an unrecognised name or a missing class; names match
        // ignoring case.
        boolean result = false;
        if (AdsExtras.isSdkDisabled(sdk)) {
            AdsLog.d("SdkUtils", String.format("Sdk: %s. Is disabled by config", sdk));
        } else {
            if ("CHARTBOOST".equalsIgnoreCase(sdk)) {
                result = SdkUtils.isChartboostSupported();
            } else if ("ADMOB".equalsIgnoreCase(sdk)) {
                result = SdkUtils.isAdmobSupported();
            } else if ("MOPUB".equalsIgnoreCase(sdk)) {
                result = SdkUtils.isMopubSupported();
            }
        }
        return result;
    }

    protected static boolean isChartboostSupported() {
        // A runtime class lookup lets the app run without the Chartboost library, in which case
        // the banner is skipped.
        boolean result = DeviceUtils.isClassExists("com.chartboost.sdk.Chartboost");
        if (!result) {
            AdsLog.d("SdkUtils", "Sdk: Chartboost. Class not found");
        }
        return result;
    }

    protected static boolean isAdmobSupported() {
        // The same runtime check, using AdMob's Ad class as the marker.
        boolean result = DeviceUtils.isClassExists("com.google.ads.Ad");
        if (!result) {
            AdsLog.d("SdkUtils", "Sdk: Admob. Class not found");
        }
        return result;
    }

    protected static boolean isMopubSupported() {
        // The same runtime check, with MoPubView as the marker.
        boolean result = DeviceUtils.isClassExists("com.mopub.mobileads.MoPubView");
        if (!result) {
            AdsLog.d("SdkUtils", "Sdk: Mopub. Class not found");
        }
        return result;
    }

    public static void showSdk(Context context, BannerData banner) {
        if (isSdkSupported(context, banner.sdk)) {
            // The banner's guid becomes the id in show and close reports, and its url becomes the
            // click URL requested on a click.
            String bannerId = banner.guid;
            String clickUrl = banner.url;
            if ("CHARTBOOST".equalsIgnoreCase(banner.sdk)) {
                try {
                    // getString throws JSONException when a key is missing, and the catch below
                    // then logs it so no activity starts.
                    String chartboostAppId = banner.sdkOptions.getString("app_id");
                    String chartboostAppSignature = banner.sdkOptions.getString("app_signature");
                    ChartboostActivity.start(context, chartboostAppId, chartboostAppSignature, bannerId, clickUrl);
                } catch (JSONException e) {
                    AdsLog.printStackTrace(e);
                }
            } else if ("ADMOB".equalsIgnoreCase(banner.sdk)) {
                try {
                    String adId = banner.sdkOptions.getString("id");
                    String adTypeAsString = banner.sdkOptions.getString("type");
                    // The type defaults to View, so "Interstitial" maps to Interstitial while an
                    // unrecognised value such as "popup" still shows a banner.
                    AdmobActivity.Mode adType = AdmobActivity.Mode.View;
                    if (adTypeAsString.equalsIgnoreCase("view")) {
                        adType = AdmobActivity.Mode.View;
                    } else if (adTypeAsString.equalsIgnoreCase("interstitial")) {
                        adType = AdmobActivity.Mode.Interstitial;
                    }
                    AdmobActivity.start(context, adType, adId, bannerId, clickUrl);
                } catch (JSONException e) {
                    AdsLog.printStackTrace(e);
                }
            } else if ("MOPUB".equalsIgnoreCase(banner.sdk)) {
                try {
                    // Only the ad unit id is needed; a missing one is logged by the catch and
                    // nothing is shown.
                    String adUnitId = banner.sdkOptions.getString("ad_unit_id");
                    MopubActivity.start(context, adUnitId, bannerId, clickUrl);
                } catch (JSONException e) {
                    AdsLog.printStackTrace(e);
                }
            }
        }

    }
}
