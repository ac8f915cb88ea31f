/*
 * Click listener that opens the store details page for the given app's package with an ACTION_VIEW
 * intent, started from the adapter's context. Tapping the row itself does the same.
 */
package app.status.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.status.AppModel;

public class InstallAppListener implements  View.OnClickListener {

    public final AppModel app;
    public final AppsAdapter adapter;

    public InstallAppListener(AppsAdapter adapter, AppModel app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        adapter.context.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.packageName)));
    }
}
