// Stand-in for Google Mobile Ads' AdRequest (the ad service does not run here): only the members
// that the app calls; with no ad service, a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * Ignores the device id, which Google's Builder records.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
