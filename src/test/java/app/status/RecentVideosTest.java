/*
 * Covers the cleaner pass, the order and expiry of the cache database, the path from alarm to grid
 * on the main screen, and saving from the gallery. setUp resets storage and creates the folder
 * named by AppHelper.getTikTokCacheDir, where the files to be picked up are written. Each
 * database() call opens a new VideoCacheDatabase, and the tests rely on rows written through one
 * instance being read back through another.
 */
package app.status;

import static app.TestSupport.file;
import static app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import app.TestSupport;
import app.cache.CachedFile;
import app.cache.VideoCacheDatabase;

import com.beldaro.videodownloader.R;
import com.beldaro.videodownloader.activity.GalleryActivity;
import com.beldaro.videodownloader.activity.MainActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecentVideosTest {

    private static final long HOUR = 3_600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private File tikTokCache;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStorage();
        tikTokCache = AppHelper.getTikTokCacheDir();
        tikTokCache.mkdirs();
    }

    private VideoCacheDatabase database() {
        return new VideoCacheDatabase(app);
    }

    /**
     * Stores the absolute path, because getCachedFiles is compared with File objects built under
     * the absolute STORAGE.
     */
    private void save(VideoCacheDatabase database, File file, long timestamp) {
        CachedFile entry = new CachedFile();
        entry.filePath = file.getAbsolutePath();
        database.saveFile(entry, timestamp);
    }

    @Test
    public void aPassCopiesRecentLargeVideosAndDropsSmallOnes() throws Exception {
        // Only the first file is both large and recent: the second has just 1,000 bytes, and the
        // third is 25 hours old.
        file(tikTokCache, "large", 150_000, HOUR);
        file(tikTokCache, "small", 1_000, HOUR);
        file(tikTokCache, "old", 150_000, 25 * HOUR);

        new CacheCleaner(app).cleanCache();

        File large = new File(AppHelper.getCacheDir(), "large.mp4");
        // The copy takes the cached name plus .mp4 and is the only entry both in the cache folder
        // and in the database.
        assertEquals(Arrays.asList("large.mp4"), Arrays.asList(AppHelper.getCacheDir().list()));
        assertEquals(Arrays.asList(large), database().getCachedFiles());

        // The tikDownloader folder is replaced by a plain file of the same name; this second pass
        // has no assertion, so finishing without an exception is the whole check.
        FileUtils.deleteDirectory(new File(TestSupport.STORAGE, "tikDownloader"));
        file(TestSupport.STORAGE, "tikDownloader", 10, 0);
        new CacheCleaner(app).cleanCache();
    }

    @Test
    public void databaseKeepsOneRowAPathNewestFirstAndExpiresAfter900Minutes() throws Exception {
        File cache = AppHelper.getCacheDir();
        File a = file(cache, "a.mp4", 10, 0);
        File b = file(cache, "b.mp4", 10, 0);
        File expired = file(cache, "c.mp4", 10, 0);
        long now = System.currentTimeMillis();
        VideoCacheDatabase database = database();
        // Saving a twice keeps one row with the later timestamp, which puts a ahead of b, since
        // the order is newest first: a at one hour, b at two, the expired file at sixteen.
        save(database, a, now - 3 * HOUR);
        save(database, b, now - 2 * HOUR);
        save(database, a, now - HOUR);
        save(database, expired, now - 16 * HOUR);
        assertEquals(Arrays.asList(a, b, expired), database.getCachedFiles());

        // Sixteen hours is past the 900 minutes (15 hours) in the test's name, so that row goes
        // and its file is deleted from disk, while a and b stay.
        database.clearExpired();
        assertEquals(Arrays.asList(a, b), database.getCachedFiles());
        assertFalse(expired.exists());
        assertTrue(a.exists());
    }

    @Test
    public void alarmStartsACleanerPassAndTheMainScreenShowsItsVideos() throws Exception {
        // Reset because the flag is static and an earlier test in the same run may have set it.
        AppHelper.alarmSet = false;
        file(tikTokCache, "watched", 150_000, HOUR);
        file(tikTokCache, "earlier", 150_000, 2 * HOUR);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(AppHelper.alarmSet);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the scheduled alarm starts a CacheCleaner thread, and the wait polls the database
        // until both videos are recorded.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        File video = new File(AppHelper.getCacheDir(), "watched.mp4");
        waitFor(() -> database().getCachedFiles().size() == 2);
        // Cleaner threads still alive after the wait are interrupted so none outlives this test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof CacheCleaner) {
                thread.interrupt();
            }
        }

        // The grid is still empty: the list was filled at the first resume, before the cleaner
        // ran, and only another resume reloads it.
        assertEquals(0, ((GridView) main.findViewById(R.id.recent)).getAdapter().getCount());
        controller.pause().resume();
        GridView grid = main.findViewById(R.id.recent);
        assertEquals(2, grid.getAdapter().getCount());
        // Item 0 is the file modified one hour ago, ahead of the two-hour-old one.
        assertEquals(video.getAbsolutePath(), ((CachedFile) grid.getAdapter().getItem(0)).filePath);
        // Tapping a tile's image starts an activity whose intent carries Video_Type recent_video
        // and the tile's position.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageSaved).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("recent_video", open.getStringExtra("Video_Type"));
        assertEquals(0, open.getIntExtra("position", -1));
    }

    @Test
    public void galleryDownloadSavesACopyOnce() throws Exception {
        // The database holds one row, so position 0 under recent_video points at this file.
        File video = file(AppHelper.getCacheDir(), "watched.mp4", 150_000, HOUR);
        save(database(), video, System.currentTimeMillis());
        Intent open = new Intent(app, GalleryActivity.class).putExtra("position", 0).putExtra("Video_Type", "recent_video");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();

        gallery.findViewById(R.id.download).performClick();
        assertEquals("Video downloaded", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(AppHelper.getSavedDir(), "watched.mp4").exists());
        // A second press does not save again and only toasts.
        gallery.findViewById(R.id.download).performClick();
        assertEquals("Already Saved!", ShadowToast.getTextOfLatestToast());
        // Runs whatever the clicks posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
