/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members this app
 * calls, with no network and no real ads.
 */
package com.google.ads.mediation;

import android.os.Bundle;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The mediation adapter, with the two fields AdMetadataForwarder reads: its interstitial ad and
 * the listener that takes that ad's metadata.
 */
public abstract class AbstractAdViewAdapter {

    public InterstitialAd interstitialAd;
    public MetadataListener metadataListener;

    public interface MetadataListener {
        void onAdMetadataChanged(Bundle metadata);
    }
}
