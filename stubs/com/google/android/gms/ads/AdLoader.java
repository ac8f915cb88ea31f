/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members this app
 * calls, with no network and no real ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Answers each loadAd with one native ad on the main thread: the one a test handed to nextAd,
 * else a plain stand-in ad.
 */
public class AdLoader {

    public static UnifiedNativeAd nextAd;

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds after a main-thread post and sends no request, unlike the SDK, whose load
     * can fail.
     */
    public void loadAd(AdRequest request) {
        final UnifiedNativeAd ad = nextAd != null ? nextAd
                : new UnifiedNativeAd("Stand-in ad", "Open", new ColorDrawable(Color.parseColor("#3F51B5")));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnifiedNativeAdLoaded(ad);
                }
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        /**
         * Both arguments are ignored, unlike the SDK, which uses the ad unit ID.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
