// Stand-in for an ad that the AppLovin SDK has loaded.
package com.applovin.sdk;

public class AppLovinAd {
}
