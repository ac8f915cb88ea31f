/*
 * Runs the clipboard auto-download path against a test video site that serves ids 7001 and 7002.
 * The main screen starts the monitor service; each copied link then makes it start
 * CopyLinkService, which downloads into the save folder and posts a notification. Other tests
 * check the monitor's foreground notification and stop action, that unrelated clips start nothing,
 * and that a failed download only toasts. Every test gets fresh storage and a new site, which is
 * stopped afterwards.
 */
package com.beldaro.videodownloader.copylink;

import static app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.TestSupport;
import app.download.VideoDownloadTask;
import app.download.internal.DownloadQueue;

import com.beldaro.videodownloader.R;
import com.beldaro.videodownloader.activity.MainActivity;
import com.beldaro.videodownloader.activity.SavedVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import videosite.VideoSiteServer;

@RunWith(RobolectricTestRunner.class)
public class ClipboardDownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private VideoSiteServer site;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStorage();
        // Only these two ids are served, which is why the 999 link in the failure test cannot
        // download.
        site = TestSupport.videoSite("7001", "7002");
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        site.stop();
    }

    private ServiceController<ClipboardMonitorService> startMonitor() {
        Intent start = new Intent(app, ClipboardMonitorService.class).setAction(ClipboardMonitorService.START_ACTION);
        // Calls create, then onStartCommand with flags 0 and start id 1, as for a first start.
        return Robolectric.buildService(ClipboardMonitorService.class, start).create().startCommand(0, 1);
    }

    /** Copies the text and returns the CopyLinkService start it led to, or null. */
    private Intent copy(String text) throws InterruptedException {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
        // A fixed 300 ms pause; only service starts recorded by then are seen, otherwise null is
        // returned.
        Thread.sleep(300);
        // Removes and returns the next recorded service start, or null if there is none.
        return shadowOf(app).getNextStartedService();
    }

    private void runCopyLinkService(Intent start) {
        Robolectric.buildService(CopyLinkService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void startPostsTheForegroundNotificationAndStopEndsTheService() {
        ServiceController<ClipboardMonitorService> controller = startMonitor();
        assertEquals("Video Downloader Service Started!", ShadowToast.getTextOfLatestToast());
        // Id and notification are the ones the service passed to startForeground.
        assertEquals(10022, shadowOf(controller.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("STOP", notification.actions[0].title);
        // The shadow exposes the intent wrapped by the STOP action's PendingIntent without sending
        // it.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(ClipboardMonitorService.STOP_ACTION, stop.getAction());
        assertEquals("action.main", shadowOf(notification.contentIntent).getSavedIntent().getAction());

        // Delivered as the second start command, the stop intent must make the service stop
        // itself. Robolectric only records the stop, so destroy is called by hand.
        controller.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertEquals("Video Downloader Service Stopped!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiedLinksAreDownloadedAndNotified() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.autodownload).performClick();
        // Robolectric records the service start without running it, so the monitor is built from
        // the captured intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ClipboardMonitorService.START_ACTION, start.getAction());
        Robolectric.buildService(ClipboardMonitorService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String id : new String[] {"7001", "7002"}) {
            // Both downloads notify under id 1, so clearing first makes the wait below see only
            // this link's notification.
            notifications.cancelAll();
            Intent download = copy(site.url() + "/@tiktok/video/" + id);
            assertEquals(CopyLinkService.class.getName(), download.getComponent().getClassName());
            runCopyLinkService(download);
            // The download finishes asynchronously, so the test polls until notification 1
            // appears.
            waitFor(() -> shadowOf(notifications).getNotification(1) != null);
            assertEquals("Download Complete!", ShadowToast.getTextOfLatestToast());
        }
        // Exactly two files must be saved, and their total size must equal the two served files'
        // total, so the order listFiles returns does not matter.
        File[] saved = new File(VideoDownloadTask.SAVE_DIR).listFiles();
        assertEquals(2, saved.length);
        assertEquals(new File(site.folder, "7001.mp4").length() + new File(site.folder, "7002.mp4").length(),
                saved[0].length() + saved[1].length());
        // Inflates the notification's custom RemoteViews into a real view. Tapping its layout
        // sends the PendingIntent, which Robolectric records as an activity start.
        View shown = shadowOf(notifications).getNotification(1).contentView.apply(app, new FrameLayout(app));
        shown.findViewById(R.id.layout).performClick();
        assertEquals(SavedVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clipWithoutTheSiteStartsNothing() throws Exception {
        startMonitor();
        shadowOf(app).clearStartedServices();
        // A link to another site and an empty clip must both lead to no service start.
        assertNull(copy("https://example.com/video/1"));
        assertNull(copy(""));
    }

    @Test
    public void failedAutomaticDownloadToastsWithoutCrashing() throws Exception {
        // Starts CopyLinkService directly with a LinkTik extra for an id the site does not serve,
        // bypassing the monitor.
        runCopyLinkService(new Intent(app, CopyLinkService.class).putExtra("LinkTik", site.url() + "/@tiktok/video/999"));
        waitFor(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the download queue must hold no task and the save folder must be
        // empty.
        assertTrue(DownloadQueue.getInstance().tasks.isEmpty());
        assertEquals(0, new File(VideoDownloadTask.SAVE_DIR).listFiles().length);
    }
}
