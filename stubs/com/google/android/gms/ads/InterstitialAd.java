/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members this app
 * calls, with no network and no real ads.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class InterstitialAd {

    private final Bundle adMetadata = new Bundle();

    /**
     * Always empty in this stub; the SDK fills this bundle with the loaded ad's metadata.
     */
    public Bundle getAdMetadata() {
        return adMetadata;
    }
}
