/*
 * Checks how native ads show on the link and gallery screens, how ad metadata is forwarded, and
 * how banner sizes compare. The ad the loader delivers is set through the static AdLoader.nextAd
 * before a screen is built, and tearDown clears it so no later test inherits an ad. showAd builds
 * a screen through setup, runs the main looper, and requires the ad view to be visible before the
 * test reads from it.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.TestSupport;
import app.ads.banner.BannerAdSize;
import app.ads.listener.AdMetadataForwarder;
import app.status.AppHelper;

import com.beldaro.videodownloader.R;
import com.beldaro.videodownloader.activity.GalleryActivity;
import com.beldaro.videodownloader.activity.URLActivity;
import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    @After
    public void tearDown() {
        AdLoader.nextAd = null;
    }

    private static View showAd(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        View ad = activity.findViewById(R.id.installAd);
        // Idled after setup so that work posted to the main looper during creation has run before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ad.getVisibility());
        return ad;
    }

    private static String text(View ad, int id) {
        return ((TextView) ad.findViewById(id)).getText().toString();
    }

    @Test
    public void arrivingAdFillsTheLinkScreensAdView() {
        // The arguments are headline, call-to-action text and icon drawable; the test below passes
        // null for the last two.
        AdLoader.nextAd = new UnifiedNativeAd("Short headline", "Install", new ColorDrawable(0xFF00FF00));
        View ad = showAd(URLActivity.class, null);
        assertEquals("Short headline", text(ad, R.id.appinstall_headline));
        assertEquals("Install", text(ad, R.id.appinstall_call_to_action));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.appinstall_app_icon).getVisibility());
        // The call-to-action background is a fixed colour value, not the colour of the icon
        // drawable passed in.
        assertEquals(0xFFFF5722, ((ColorDrawable) ad.findViewById(R.id.appinstall_call_to_action).getBackground()).getColor());
    }

    @Test
    public void longHeadlineIsCutAndMissingIconOrActionIsHidden() throws Exception {
        TestSupport.freshStorage();
        // The gallery is opened over a saved folder that holds one file, with Video_Type
        // saved_video.
        TestSupport.file(AppHelper.getSavedDir(), "1.mp4", 10, 0);
        Intent gallery = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("Video_Type", "saved_video");
        // 27 characters long; both screens keep the first 26 and append three dots.
        String headline = "abcdefghijklmnopqrstuvwxyz0";
        List<View> ads = new ArrayList<>();
        for (Class<? extends Activity> screen : List.of(URLActivity.class, GalleryActivity.class)) {
            AdLoader.nextAd = new UnifiedNativeAd(headline, null, null);
            // Each screen gets its own nextAd, set just before it is built; only the gallery needs
            // an intent.
            ads.add(showAd(screen, screen == GalleryActivity.class ? gallery : null));
        }
        for (View ad : ads) {
            assertEquals("abcdefghijklmnopqrstuvwxyz...", text(ad, R.id.appinstall_headline));
            // A missing icon is GONE and gives up its space, while a missing action is INVISIBLE
            // and keeps its place in the layout.
            assertEquals(View.GONE, ad.findViewById(R.id.appinstall_app_icon).getVisibility());
            assertEquals(View.INVISIBLE, ad.findViewById(R.id.appinstall_call_to_action).getVisibility());
        }
    }

    @Test
    public void metadataIsForwardedOnlyWhenAdAndListenerAreSet() {
        List<Bundle> forwarded = new ArrayList<>();
        AbstractAdViewAdapter adapter = new AbstractAdViewAdapter() {
        };
        AdMetadataForwarder forwarder = new AdMetadataForwarder(adapter);
        // The first three calls lack the listener, the ad or both, and none may forward anything.
        forwarder.onAdMetadataChanged();
        adapter.metadataListener = forwarded::add;
        forwarder.onAdMetadataChanged();
        adapter.metadataListener = null;
        adapter.interstitialAd = new InterstitialAd();
        forwarder.onAdMetadataChanged();
        assertTrue(forwarded.isEmpty());

        adapter.metadataListener = forwarded::add;
        // With both set, exactly one bundle goes out, and it is the very object the interstitial
        // ad returns.
        forwarder.onAdMetadataChanged();
        assertEquals(1, forwarded.size());
        assertSame(adapter.interstitialAd.getAdMetadata(), forwarded.get(0));
    }

    @Test
    public void bannerSizesAreEqualWhenTheirAdSizesAre() {
        // Built from the same width and height as LARGE_BANNER; equality, hashCode and toString
        // all follow the wrapped adSize.
        BannerAdSize same = new BannerAdSize(320, 100);
        assertEquals(BannerAdSize.LARGE_BANNER, same);
        assertEquals(BannerAdSize.LARGE_BANNER.hashCode(), same.hashCode());
        assertEquals(BannerAdSize.LARGE_BANNER.adSize.toString(), same.toString());
        assertNotEquals(BannerAdSize.LARGE_BANNER, BannerAdSize.FULL_BANNER);
        // A BannerAdSize never equals the bare adSize it wraps, even when the sizes match.
        assertNotEquals(BannerAdSize.LARGE_BANNER, BannerAdSize.LARGE_BANNER.adSize);
    }
}
