/*
 * Relays ad metadata changes from the adapter's interstitial ad to the adapter's own metadata
 * listener. Both are read from the adapter at callback time.
 */
package app.ads.listener;

import android.os.Bundle;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.AdMetadataListener;

public final class AdMetadataForwarder extends AdMetadataListener {
    public final AbstractAdViewAdapter adapter;

    public AdMetadataForwarder(AbstractAdViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdMetadataChanged() {
        InterstitialAd interstitialAd = this.adapter.interstitialAd;
        // Does nothing until both the interstitial and the target listener are set, so a callback
        // arriving before then is dropped.
        if (interstitialAd != null && this.adapter.metadataListener != null) {
            Bundle metadata = interstitialAd.getAdMetadata();
            this.adapter.metadataListener.onAdMetadataChanged(metadata);
        }
    }
}
