/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members this app
 * calls, with no network and no real ads.
 */
package com.google.ads.mediation;

import android.os.Bundle;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The mediation adapter, with the two fields AdMetadataForwarder reads: its interstitial ad (e)
 * and the listener that takes that ad's metadata (f).
 */
public abstract class AbstractAdViewAdapter {

    public InterstitialAd e;
    public MetadataListener f;

    public interface MetadataListener {
        void zzb(Bundle metadata);
    }
}
