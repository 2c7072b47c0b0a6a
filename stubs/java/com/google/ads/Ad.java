// Stand-in for the legacy AdMob SDK's Ad: what AdView and InterstitialAd have in common.
package com.google.ads;

public interface Ad {

    void setAdListener(AdListener listener);

    void loadAd(AdRequest request);
}
