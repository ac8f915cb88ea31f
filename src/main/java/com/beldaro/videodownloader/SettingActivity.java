/*
 * Settings screen in which one click handler routes taps on the rows, the back button and the
 * dialog's OK button by view id. Most rows start an activity, an intent or a toast. Two rows share
 * a single Dialog built in onCreate, filling its title and text views before showing it, and OK
 * dismisses it. The share row builds the same chooser as MoreAppsActivity.shareApp.
 */
package com.beldaro.videodownloader;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both views belong to the dialog's layout, not the activity's, and are refilled before each
     * show.
     */
    public TextView title_text,text;
    public Dialog dialog ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // This activity is the listener for every row; onClick ignores any id without a case.
        findViewById(R.id.aboutlayout).setOnClickListener(this);
        findViewById(R.id.privacylayout).setOnClickListener(this);
        findViewById(R.id.appnotlayout).setOnClickListener(this);
        findViewById(R.id.howuselayout).setOnClickListener(this);
        findViewById(R.id.ratelayout).setOnClickListener(this);
        findViewById(R.id.sahrelayout).setOnClickListener(this);
        findViewById(R.id.moreapplayout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        //////dialog///////
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new Dialog(SettingActivity.this, android.R.style.Theme_Material_Light_Dialog);
        } else {
            dialog = new Dialog(SettingActivity.this);
        }

        // requestWindowFeature must come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        Window window = dialog.getWindow();

        // The width fills the screen and the height wraps the content; setLayout is skipped if the
        // dialog has no window.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Looked up once through the dialog, so later taps only change their text.
        text = dialog.findViewById(R.id.text);
        title_text = dialog.findViewById(R.id.title);
        dialog.findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Intent navigationintent;
        switch (v.getId()) {
            case R.id.aboutlayout:
                // About shows the version string resource as a short toast instead of opening a
                // screen.
                Toast.makeText(this,""+getResources().getString(R.string.version),Toast.LENGTH_SHORT).show();
                break;
            case R.id.privacylayout:
                navigationintent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(navigationintent);
                break;
            case R.id.ratelayout:
                // Opens the store listing for this app's own package name with ACTION_VIEW,
                // letting the system pick the handler.
                navigationintent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                startActivity(navigationintent);
                break;
            // OK only hides the dialog; the same instance is reused by the next how-to-use or
            // app-not-working tap.
            case R.id.ok:
                dialog.dismiss();
                break;

            case R.id.back:
                finish();
                break;
            case R.id.sahrelayout:
                // i carries the text for the general chooser list, and matching installed senders
                // get explicit LabeledIntent entries added below.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                String url = getResources().getString(R.string.app_share) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

                i.putExtra(Intent.EXTRA_TEXT, url);
                i.putExtra(Intent.EXTRA_SUBJECT, "Try this app");
                i.setType("text/plain");


                PackageManager pm = getPackageManager();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                Intent openInChooser = Intent.createChooser(i, "Share via");

                List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
                List<LabeledIntent> intentList = new ArrayList<>();
                for (int j = 0; j < resInfo.size(); j++) {
                    ResolveInfo ri = resInfo.get(j);
                    String packageName = ri.activityInfo.packageName;
                    // For a package containing this substring, the main intent i is limited to
                    // that package instead of getting an extra entry.
                    if (packageName.contains("com.google.android.gm")) {
                        i.setPackage(packageName);
                    } else if (packageName.contains("com.google.android.apps.plus") || packageName.contains("twitter") ||
                            packageName.contains("facebook")) {
                        Intent inte = new Intent();
                        inte.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                        inte.setAction(Intent.ACTION_SEND);
                        inte.setType("text/plain");
                        inte.putExtra(Intent.EXTRA_TEXT, url);
                        inte.putExtra(Intent.EXTRA_SUBJECT, "Try this app");
                        intentList.add(new LabeledIntent(inte, packageName, ri.loadLabel(pm), ri.icon));
                    }
                }
                openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
                startActivity(openInChooser);
                break;
            case R.id.moreapplayout:
                // Opens a fixed developer page URL, unlike the rate row, which builds its URL from
                // this app's package.
                navigationintent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=BeldaRo"));
                startActivity(navigationintent);
                break;
            case R.id.howuselayout:
                // Both dialog rows set the title and message before show, because the single
                // dialog otherwise keeps the text of the last row shown.
                title_text.setText(getResources().getString(R.string.howtouse));
                text.setText(getResources().getString(R.string.howtousemessage));
                dialog.show();
                break;
            case R.id.appnotlayout:
                title_text.setText(getResources().getString(R.string.appnotwork));
                text.setText(getResources().getString(R.string.appnotworkemessage));
                dialog.show();
                break;
        }
    }
}
