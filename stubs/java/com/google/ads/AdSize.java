// Stand-in for the legacy AdMob SDK's AdSize: the standard banner, 320 x 50 dp.
package com.google.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(final int widthDp, final int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
