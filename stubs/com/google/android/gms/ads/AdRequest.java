/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members this app
 * calls, with no network and no real ads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /** Test devices mean nothing to the stand-in, which serves no real ads. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
