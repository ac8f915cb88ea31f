/*
 * Checks the informational screens. Each settings row must either toast, show a dialog, or start
 * the expected activity or store intent. The privacy page must load its bundled HTML and send only
 * outside links to another app. The more-apps list must show three entries whose buttons open
 * store pages. Every test reads the intents it started from the application shadow, mostly through
 * a helper that clicks a view and takes the next recorded start.
 */
package com.beldaro.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * The store details prefix; tests append a package name to it to get the expected page
     * address.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * Robolectric's application, whose shadow records every activity started from any of these
     * screens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The click runs synchronously, and the next queued start intent is removed and returned. Each
     * call must therefore follow exactly one start, and it gives null if the click started
     * nothing.
     */
    private Intent clickAndTakeStarted(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingsRowsDoWhatTheySay() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.aboutlayout).performClick();
        // The about row only toasts, so nothing is queued to disturb the helper's next read.
        assertEquals("Version 1.0", ShadowToast.getTextOfLatestToast());

        assertEquals(PrivacyPolicyActivity.class.getName(), clickAndTakeStarted(settings, R.id.privacylayout).getComponent().getClassName());
        assertEquals(STORE + app.getPackageName(), clickAndTakeStarted(settings, R.id.ratelayout).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=BeldaRo", clickAndTakeStarted(settings, R.id.moreapplayout).getDataString());
        // Share goes through a chooser: its title is an extra on the outer intent, and the text
        // sits on the wrapped EXTRA_INTENT.
        Intent share = clickAndTakeStarted(settings, R.id.sahrelayout);
        assertEquals("Share via", share.getStringExtra(Intent.EXTRA_TITLE));
        // The expected text is the app_share string, one space, then the store prefix followed by
        // this package name.
        assertEquals(app.getString(R.string.app_share) + " " + STORE + app.getPackageName(),
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The dialog is a field of the activity, so the test reaches into it directly; tapping ok
        // must dismiss it.
        settings.findViewById(R.id.howuselayout).performClick();
        assertTrue(settings.dialog.isShowing());
        assertEquals(app.getString(R.string.howtousemessage), ((TextView) settings.dialog.findViewById(R.id.text)).getText().toString());
        settings.dialog.findViewById(R.id.ok).performClick();
        assertFalse(settings.dialog.isShowing());
        // This row's result is read from the activity's title_text and text fields rather than
        // from a started intent.
        settings.findViewById(R.id.appnotlayout).performClick();
        assertEquals(app.getString(R.string.appnotwork), settings.title_text.getText().toString());
        assertEquals(app.getString(R.string.appnotworkemessage), settings.text.getText().toString());

        // Back starts nothing, so isFinishing is checked instead of a recorded intent.
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void privacyPageKeepsItsMailLinkAndSendsOthersOut() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = privacy.findViewById(R.id.privacy_web);
        // The page comes from the app's bundled assets, not from the network.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A link under the assets folder returns false, so the WebView loads it itself and no
        // activity is recorded.
        assertFalse(client.shouldOverrideUrlLoading(web, "file:///android_asset/support@mail.example"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Any other address returns true and is handed to a VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://policies.google.com/privacy"));
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://policies.google.com/privacy", outside.getDataString());
    }

    @Test
    public void moreAppsListsThreeAppsThatOpenTheirStorePages() {
        MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // Drains the main looper so work posted during setup runs before the list's holders are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = more.findViewById(R.id.recyclerStatus);
        assertEquals(3, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns only holders that are laid out, so a row that
        // is not attached would be null here.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("WhatsPro - Status Saver for WhatsApp", ((TextView) first.itemView.findViewById(R.id.appnametext)).getText().toString());

        // Searching by id on the activity returns the first install button found in the view tree.
        assertEquals(STORE + "com.whatspro", clickAndTakeStarted(more, R.id.install).getDataString());
        // Tapping a whole row, not its button, also opens that app's store page; position 2 is the
        // last of the three.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(STORE + "com.beldaro.agecalculator", shadowOf(app).getNextStartedActivity().getDataString());
        // The share button is likewise found by id alone, so it is the first one in the tree.
        assertEquals("Share via", clickAndTakeStarted(more, R.id.share).getStringExtra(Intent.EXTRA_TITLE));
    }
}
