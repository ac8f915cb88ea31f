/*
 * Single progress callback, which DownloadRunnable posts after every buffer it writes.
 */
package app.download;

import app.download.task.DownloadTask;

/**
 * Told on the main thread each time more bytes of a task have arrived.
 */
public interface DownloadListener {
    void onProgress(DownloadTask task);
}
