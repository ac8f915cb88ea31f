/*
 * Shows a bundled HTML page from the app's assets in a WebView and passes taps on its links to
 * other apps. PrivacyPolicyClient keeps one fixed asset URL inside the WebView and opens every
 * other URL through an ACTION_VIEW intent.
 */
package com.beldaro.videodownloader;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrivacyPolicyActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);
        // initialize web view
        webView = findViewById(R.id.privacy_web);
        webView.setWebViewClient(new PrivacyPolicyClient());
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }

    // web view client
    public class PrivacyPolicyClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // For email
            if (url.equals("file:///android_asset/support@mail.example")) {
                return false;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        }
    }
}
