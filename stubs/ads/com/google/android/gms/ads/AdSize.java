// Stand-in for Google Mobile Ads' AdSize (the ad service does not run here): the one size the app
// asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
