/*
 * A background thread that, every thirty seconds until interrupted, copies recent files from
 * another app's cache folder into the app's own cache folder and registers them in a
 * VideoCacheDatabase. Each pass copies files modified within the last day, newest first, and then
 * walks the recent files in the app's cache folder. Names lacking .mp4 get it appended, files over
 * 100,000 bytes are stored with their modification time, and smaller ones are deleted. Finally the
 * database drops expired entries.
 */
package app.status;

import android.app.AlarmManager;
import android.content.Context;

import app.cache.CachedFile;
import app.cache.VideoCacheDatabase;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CacheCleaner extends Thread{

    /**
     * Accepts files whose age at timestamp is at most AlarmManager.INTERVAL_DAY (86,400,000 ms). A
     * file modified two hours earlier gives a delta of 7,200,000 and passes; one from 25 hours
     * earlier gives 90,000,000 and is dropped.
     */
    public static class RecentFileFilter implements  FileFilter {

        public long timestamp;

        public RecentFileFilter(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public boolean accept(File pathname) {
            long delta = timestamp - pathname.lastModified();
            return delta <= AlarmManager.INTERVAL_DAY; // not older than a day
        }
    }


    public VideoCacheDatabase cacheStore;


    public final void cleanCache() {
        File tikTokCacheDir;
        try {
             tikTokCacheDir = AppHelper.getTikTokCacheDir();
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        // listFiles gives null when the folder can't be read; the pass is then skipped.
        File[] tikTokFiles = tikTokCacheDir.listFiles(new RecentFileFilter(System.currentTimeMillis()));
        if(tikTokCacheDir.exists() && tikTokCacheDir.isDirectory() && tikTokFiles != null) {
            List<File> recentFiles = new ArrayList<>(Arrays.asList(tikTokFiles));
            // Sorted newest first, so the latest files are copied before older ones.
            Collections.sort(recentFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);


            for(File f:recentFiles){
                AppHelper.copyToCache(f.getAbsolutePath());
            }
            recentFiles.clear();

            File cacheDir = AppHelper.getCacheDir();
            File[] cachedFiles = cacheDir == null ? null : cacheDir.listFiles(new RecentFileFilter(System.currentTimeMillis()));
            // Without a usable cache folder the pass ends here, and run() tries again on its next
            // loop.
            if (cachedFiles == null) {
                return;
            }
            recentFiles.addAll(new ArrayList<>(Arrays.asList(cachedFiles)));


            for(File f:recentFiles){

                CachedFile entry = new CachedFile();

                // Names already ending in .mp4 are not renamed.
                if(!f.getAbsolutePath().endsWith(".mp4")){
                    File newFile = new File( f.getAbsolutePath() + ".mp4");

                    f.renameTo(newFile);
                    entry.filePath = newFile.getAbsolutePath();

                    // The size cut-off is 100 * 1000 = 100,000 bytes; for example, a 60,000-byte
                    // file is deleted instead of stored.
                    if(newFile.length() > 100 * 1000) {
                        cacheStore.saveFile(entry, newFile.lastModified());

                    }else {
                        newFile.delete();
                    }
                }else {
                    entry.filePath = f.getAbsolutePath();
                }


            }


            cacheStore.clearExpired();

            recentFiles.clear();
        }

    }

    /**
     * Opens the database once, and the same cacheStore is used on every pass.
     */
    public CacheCleaner(Context context) {
        cacheStore = new VideoCacheDatabase(context);
    }

    @Override
    public void run() {
        try {
            // An interrupt during sleep throws InterruptedException, which ends the loop and the
            // thread. An interrupt during cleanCache is seen by the loop check, or by sleep, which
            // then throws at once.
            while (!Thread.currentThread().isInterrupted()) {

                cleanCache();

                Thread.sleep(30 * 1000); // sleep for thirty seconds

            }
        } catch (InterruptedException e) {
        }
    }
}
