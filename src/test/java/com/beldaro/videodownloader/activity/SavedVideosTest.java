/*
 * Exercises the saved-videos grid against real files. setUp resets storage, writes three videos
 * and one text file into the saved folder, and opens the activity; every test reads its grid and
 * its videos list. The tests check newest-first order, opening one video in the gallery player,
 * deleting one or all behind a confirmation dialog, and the gallery share button's one-second
 * lock.
 */
package com.beldaro.videodownloader.activity;

import static app.TestSupport.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import app.TestSupport;
import app.status.AppHelper;

import com.beldaro.videodownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Named by age, not by file name: 3.mp4 is the newest.
     */
    private File oldest;
    private File middle;
    private File newest;
    private SavedVideoActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStorage();
        File saved = AppHelper.getSavedDir();
        // Files are written out of name order (1, 3, 2). The asserted order is newest for 10_000,
        // middle for 20_000 and oldest for 30_000, so the sort must come from that last argument
        // and not from names or creation order.
        oldest = file(saved, "1.mp4", 10, 30_000);
        newest = file(saved, "3.mp4", 10, 10_000);
        middle = file(saved, "2.mp4", 10, 20_000);
        // A non-video file in the same folder; the count of 3 below shows it is left out of the
        // list.
        file(saved, "notes.txt", 10, 0);
        activity = Robolectric.buildActivity(SavedVideoActivity.class).setup().get();
        grid = activity.findViewById(R.id.grid);
    }

    private View row(int position) {
        // Asks the adapter for a new row with no recycled view, so the test does not depend on
        // which rows the grid has laid out.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void videosAreListedNewestFirstAndATapPlaysThatOneInTheGallery() {
        assertEquals(3, grid.getAdapter().getCount());
        // Index 0 of the activity's list must be the newest file and index 2 the oldest.
        assertEquals(newest.getAbsolutePath(), activity.videos.get(0).filePath);
        assertEquals(middle.getAbsolutePath(), activity.videos.get(1).filePath);
        assertEquals(oldest.getAbsolutePath(), activity.videos.get(2).filePath);

        // Row 1 is the middle file, so the gallery must play middle.
        row(1).findViewById(R.id.imageSaved).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());
        // The recorded intent is fed to a new GalleryActivity by hand, because Robolectric records
        // started activities without launching them.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opened from the saved list, the gallery has its download button gone.
        assertEquals(View.GONE, gallery.findViewById(R.id.download).getVisibility());
        VideoView playing = gallery.videoHolder.videoView;
        assertEquals(Uri.fromFile(middle).toString(), shadowOf(playing).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(playing).getCurrentVideoState());

        // Starting a scroll must stop the playing video. A null holder is passed because only the
        // player's state is checked.
        gallery.onScrollStart(null, 0);
        assertEquals(ShadowVideoView.STOP, shadowOf(playing).getCurrentVideoState());
    }

    @Test
    public void deletingOneAsksFirst() {
        row(0).findViewById(R.id.imageDelte).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.deletemsg), shadowOf(dialog).getMessage());
        // Negative cancels: both the file and the list must stay as they were.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dialog's click handling and any posted work finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(newest.exists());
        assertEquals(3, activity.videos.size());

        // Row 0 is still the newest because nothing changed; the positive button then removes it
        // from disk and from the grid, leaving 2.
        row(0).findViewById(R.id.imageDelte).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newest.exists());
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void deleteAllEmptiesTheFolderAndTheGrid() {
        // The first pass cancels and must leave files in place; the second pass confirms.
        activity.findViewById(R.id.deleteall).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(oldest.exists());

        activity.findViewById(R.id.deleteall).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // All three videos must be gone; the test does not check notes.txt.
        assertFalse(oldest.exists() || middle.exists() || newest.exists());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void shareOpensAChooserOnceASecond() {
        // Position 2 is the oldest entry in the newest-first list, which is why the shared stream
        // must be the oldest file.
        Intent open = new Intent(app, GalleryActivity.class).putExtra("position", 2).putExtra("Video_Type", "saved_video");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        // Drops anything recorded while the gallery was being set up, so the next read is the
        // share chooser.
        shadowOf(app).clearNextStartedActivities();

        gallery.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose one...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        // EXTRA_STREAM carries a file Uri built from the path.
        assertEquals(Uri.fromFile(oldest), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A second tap right away starts nothing, because share stays locked for a while after a
        // tap.
        gallery.findViewById(R.id.share).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Advancing the main looper's clock by one second runs the delayed unlock, so a third tap
        // opens a chooser again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        gallery.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }
}
