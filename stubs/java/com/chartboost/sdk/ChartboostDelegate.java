// Stand-in for the Chartboost SDK's delegate: the questions and callbacks the SDK sends its host.
package com.chartboost.sdk;

public interface ChartboostDelegate {

    boolean shouldRequestInterstitialsInFirstSession();

    boolean shouldRequestInterstitial(String location);

    boolean shouldRequestMoreApps();

    boolean shouldDisplayMoreApps();

    boolean shouldDisplayLoadingViewForMoreApps();

    boolean shouldDisplayInterstitial(String location);

    void didShowMoreApps();

    void didShowInterstitial(String location);

    void didFailToLoadMoreApps();

    void didFailToLoadInterstitial(String location);

    void didDismissMoreApps();

    void didDismissInterstitial(String location);

    void didCloseMoreApps();

    void didCloseInterstitial(String location);

    void didClickMoreApps();

    void didClickInterstitial(String location);

    void didCacheMoreApps();

    void didCacheInterstitial(String location);
}
