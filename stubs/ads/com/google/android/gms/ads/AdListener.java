// Stand-in for Google Mobile Ads' AdListener (the ad service does not run here): the callbacks
// that the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
