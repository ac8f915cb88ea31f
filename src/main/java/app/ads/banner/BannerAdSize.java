/*
 * Wraps a Google Mobile Ads AdSize in a small value type with preset banner sizes. Equality,
 * hashing and text output all come from the wrapped AdSize, so two instances built from equal
 * dimensions compare equal.
 */
package app.ads.banner;

import com.google.android.gms.ads.AdSize;

@Deprecated
public final class BannerAdSize {

    public BannerAdSize(int width, int height) {
        this.adSize = new AdSize(width, height);
    }

    public BannerAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Unlike the other presets, this passes negative dimensions, whose meaning is defined by
     * AdSize. The others give width, then height.
     */
    public static final BannerAdSize BANNER = new BannerAdSize(-1, -2);

    public static final BannerAdSize LARGE_BANNER = new BannerAdSize(320, 100);

    public static final BannerAdSize MEDIUM_RECTANGLE = new BannerAdSize(300, 250);

    public static final BannerAdSize FULL_BANNER = new BannerAdSize(468, 60);

    public static final BannerAdSize LEADERBOARD = new BannerAdSize(728, 90);

    public static final BannerAdSize WIDE_SKYSCRAPER = new BannerAdSize(160, 600);

    public final AdSize adSize;

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof BannerAdSize)) {
            return false;
        }
        // Any object that is not a BannerAdSize, including null, has already failed the instanceof
        // check. Otherwise comparison defers to AdSize.equals, which matches hashCode below.
        BannerAdSize bSize = (BannerAdSize) other;
        return this.adSize.equals(bSize.adSize);
    }

    @Override
    public final int hashCode() {
        return adSize.hashCode();
    }

    @Override
    public final String toString() {
        return adSize.toString();
    }
}
