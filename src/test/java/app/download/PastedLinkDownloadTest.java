/*
 * Drives the paste-a-link flow end to end against a local server that serves videos 6712 and 6713.
 * setUp gives fresh storage, starts that server and builds URLActivity, and tearDown stops the
 * server. paste types text and presses the get button, and saved lists the save folder. The tests
 * cover a full download reached from the main screen, rejected input, a missing video, and how the
 * download id and the progress text are derived.
 */
package app.download;

import static app.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.TestSupport;
import app.download.internal.DownloadQueue;
import app.download.task.DownloadTask;

import com.beldaro.videodownloader.R;
import com.beldaro.videodownloader.activity.GalleryActivity;
import com.beldaro.videodownloader.activity.MainActivity;
import com.beldaro.videodownloader.activity.SavedVideoActivity;
import com.beldaro.videodownloader.activity.URLActivity;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

import videosite.VideoSiteServer;

@RunWith(RobolectricTestRunner.class)
public class PastedLinkDownloadTest {

    private VideoSiteServer site;
    private URLActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStorage();
        site = TestSupport.videoSite("6712", "6713");
        activity = Robolectric.buildActivity(URLActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    private void paste(String text) {
        activity.urlInput.setText(text);
        activity.findViewById(R.id.geturl).performClick();
    }

    private File[] saved() {
        File[] files = new File(VideoDownloadTask.SAVE_DIR).listFiles();
        // listFiles returns null when the folder does not exist yet, as before any download, so
        // that case counts as empty.
        return files == null ? new File[0] : files;
    }

    @Test
    public void pastedLinksFromTheMainScreenAreDownloadedIntoTheSavedFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.paste).performClick();
        // The link screen is rebuilt from the intent that the main screen's paste button actually
        // started.
        activity = Robolectric.buildActivity(URLActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (String id : new String[] {"6712", "6713"}) {
            // Reset each round so the wait below cannot match the previous round's toast.
            ShadowToast.reset();
            // The accepted link shape: a user segment, /video/ and the id, with a trailing query
            // string.
            paste(site.url() + "/@tiktok/video/" + id + "?lang=en");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitFor(() -> "Download Complete!".equals(ShadowToast.getTextOfLatestToast()));

            // Index 0 is the newest saved item, so it is the file from this round.
            File newest = new File(GalleryActivity.loadSavedItems(new ArrayList<>()).get(0).filePath);
            assertArrayEquals(FileUtils.readFileToByteArray(new File(site.folder, id + ".mp4")),
                    FileUtils.readFileToByteArray(newest));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(SavedVideoActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("", activity.urlInput.getText().toString());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progressText)).getText());
            assertTrue(DownloadQueue.getInstance().tasks.isEmpty());
            Thread.sleep(5);
        }
        assertEquals(2, saved().length);
    }

    @Test
    public void emptyFieldOrTextWithoutTheSiteDoesNothing() {
        // An empty field is ignored silently, with no dialog and no toast.
        paste("");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A link to another site gets only a toast, and no download starts.
        paste("https://example.com/some/video/1");
        assertEquals("Please paste tiktok URL", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void videoThatTheSiteLacksFailsAndLeavesNothing() throws Exception {
        // The mixed-case user segment is still accepted; the failure comes from the server lacking
        // video 404404, and it leaves no file, no queued task and a closed dialog.
        paste(site.url() + "/@TikTok/video/404404");
        waitFor(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, saved().length);
        assertTrue(DownloadQueue.getInstance().tasks.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A page of the site that is not a video still opens the dialog, which then closes on its
        // own; no toast is checked here.
        paste(site.url() + "/@tiktok/no-such-page");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadIdComesFromTheLocationAndProgressIsAPercentage() throws Exception {
        // startDownload is called directly with the video's url instead of a pasted link.
        VideoDownloadTask download = new VideoDownloadTask("unused", activity);
        download.startDownload(site.url() + "/video/6712.mp4");
        DownloadTask task = DownloadQueue.getInstance().tasks.get(download.downloadId);
        // The id is derived from the url, folder and file name joined with the file separator: the
        // MD5 of its UTF-8 bytes, written as 32 lowercase hex digits with leading zeros kept, then
        // String.hashCode of that text.
        String location = task.url + File.separator + task.filePath + File.separator + task.fileName;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(location.getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)).hashCode(), download.downloadId);
        // Waits for the real download to finish so that it cannot overwrite the byte counts set
        // next.
        waitFor(() -> DownloadQueue.getInstance().tasks.isEmpty());

        task.downloadedBytes = 512;
        task.totalBytes = 2048;
        // ProgressListener is an inner class, so it needs the download instance; 512 of 2048 bytes
        // gives 512 × 100 / 2048 = 25%.
        download.new ProgressListener().onProgress(task);
        assertEquals("25%", download.progressText.getText().toString());
    }
}
