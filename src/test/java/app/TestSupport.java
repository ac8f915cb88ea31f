/*
 * Helpers shared across the suite. freshStorage resets the one storage folder, videoSite fills a
 * site folder with random videos and starts a server over it, file writes backdated files, and
 * waitFor drives the main looper while background threads finish. Tests call freshStorage in setUp
 * before the other helpers, because videoSite and file write under STORAGE.
 */
package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.download.VideoDownloadTask;

import org.apache.commons.io.FileUtils;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.function.BooleanSupplier;

import videosite.VideoSiteServer;

/**
 * Shared by the tests: one external storage folder for the whole run (VideoDownloadTask.SAVE_DIR
 * is fixed when the class loads), the video site stand-in, and waiting for background work.
 */
public final class TestSupport {

    public static final File STORAGE = new File("target/test-storage").getAbsoluteFile();

    /** Empties the storage folder and makes it the external storage. */
    public static void freshStorage() throws IOException {
        FileUtils.deleteDirectory(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
    }

    /** Serves the given video ids, each with its own random bytes, and points the app at it. */
    public static VideoSiteServer videoSite(String... ids) throws IOException {
        File folder = new File(STORAGE, "site");
        folder.mkdirs();
        // Seeded with the number of ids, so the same count of ids always gives the same sizes and
        // bytes; each size falls between 150,000 and 199,999 bytes.
        Random random = new Random(ids.length);
        for (String id : ids) {
            byte[] bytes = new byte[150_000 + random.nextInt(50_000)];
            random.nextBytes(bytes);
            FileUtils.writeByteArrayToFile(new File(folder, id + ".mp4"), bytes);
        }
        VideoSiteServer site = new VideoSiteServer(folder, 0);
        // apiBase is static, so every later download in the run goes to this server until the next
        // call replaces it.
        VideoDownloadTask.apiBase = site.url();
        return site;
    }

    public static File file(File dir, String name, int size, long ageMillis) throws IOException {
        File file = new File(dir, name);
        FileUtils.writeByteArrayToFile(file, new byte[size]);
        // Backdates the modification time; for example, an ageMillis of 3,600,000 makes the file
        // look one hour old.
        file.setLastModified(System.currentTimeMillis() - ageMillis);
        return file;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs callbacks that download threads posted to the main looper, so the
            // condition can see their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The 20 ms pause gives background threads time between checks; after 20 seconds the
            // test fails.
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }
}
