/*
 * Lets the user paste a video link and start a download, and fills a native ad panel below the
 * form. onCreate wires both buttons to onClick, hides the ad view and then calls loadNativeAd. The
 * load callback later fills and reveals that same adView field. onClick hands only text containing
 * "tiktok", in any letter case, to VideoDownloadTask with this activity as its context, then
 * clears the field. The back button closes the screen.
 */
package com.beldaro.videodownloader.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.download.VideoDownloadTask;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.beldaro.videodownloader.R;

public class URLActivity extends AppCompatActivity implements View.OnClickListener{
    public EditText urlInput;
    public UnifiedNativeAdView adView;

    /**
     * Initializes the ads SDK with the app id resource, then builds a loader for a unified native
     * ad from the ad unit resource. Nothing is shown here. The listener below runs when an ad
     * arrives and relies on adView having already been set by onCreate.
     */
    public void loadNativeAd() {
        MobileAds.initialize(this,getResources().getString(R.string.app_id));
        AdLoader.Builder builder = new AdLoader.Builder(this,getResources().getString(R.string.native_Advanced));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        VideoController vc = unifiedNativeAd.getVideoController();
                        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                            public void onVideoEnd() {
                                super.onVideoEnd();
                            }
                        });


                        // Registers the layout's headline, icon and button as the ad's asset
                        // views; setNativeAd at the end ties the ad to them. The icon and button
                        // are then shown or hidden depending on whether the ad supplies those
                        // assets.
                        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
                        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
                        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
                        if (unifiedNativeAd.getIcon() == null) {
                            adView.getIconView().setVisibility(View.GONE);
                        } else {
                            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                            adView.getIconView().setVisibility(View.VISIBLE);
                        }
                        String headline = unifiedNativeAd.getHeadline();
                        // A headline of 27 characters or more is cut to its first 26 plus "...", 29
                        // in all. Shorter ones are shown unchanged.
                        if (unifiedNativeAd.getHeadline().length() >= 27) {
                            headline = headline.substring(0, 26);
                            headline = headline + "...";
                        }
                        ((TextView) adView.getHeadlineView()).setText(headline);

                        // With no call-to-action text the button becomes INVISIBLE rather than
                        // GONE, so it keeps its space in the layout.
                        if (unifiedNativeAd.getCallToAction() == null) {
                            adView.getCallToActionView().setVisibility(View.INVISIBLE);
                        } else {
                            adView.getCallToActionView().setVisibility(View.VISIBLE);
                            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                            Button callToAction = adView.findViewById(R.id.appinstall_call_to_action);
                            // The fixed background colour is applied only on API 21 and above;
                            // older devices keep the button's layout background.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                callToAction.setBackgroundColor(Color.parseColor("#FF5722"));
                            }
                        }

                        // The panel is revealed only once it is filled, since onCreate starts it
                        // as GONE.
                        adView.setVisibility(View.VISIBLE);
                        adView.setNativeAd(unifiedNativeAd);

                    }
                });

        AdLoader adLoader = builder.build();
        // The request is marked with two test device ids, and the returned ad reaches the listener
        // registered above.
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("11FA77CB3E2A4311399345457D88D27E").addTestDevice("066DAF3967297F81F31C793AB4D6051F").build());
    }
    @Override
    public void onClick(View v) {
        // Taps are told apart by view id. An empty field does nothing, and text without "tiktok"
        // in any letter case only shows a toast.
        if (v.getId() == R.id.geturl){
            if (urlInput.getText().toString().length() >0)
            {
                if (urlInput.getText().toString().toLowerCase().contains("tiktok"))
                {
                    // The field is cleared right after the task starts, so a second tap without
                    // new input is ignored by the length check.
                    new VideoDownloadTask(urlInput.getText().toString(),this).execute();
                    urlInput.setText("");

                }
                else
                {
                    Toast.makeText(this, "Please paste tiktok URL", Toast.LENGTH_SHORT).show();
                }

            }
        }
        else if (v.getId() == R.id.back){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);
        urlInput =findViewById(R.id.url);
        findViewById(R.id.geturl).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        adView = findViewById(R.id.installAd);
        adView.setVisibility(View.GONE);
        loadNativeAd();
    }
}
