/*
 * Runs one download on a pool thread. It opens the connection with the task's timeouts, referrer
 * and headers, rejects any reply that is not 2xx, then copies the body in 8192-byte buffers and
 * checks task.status between reads. Progress, pause and completion reach the main thread through
 * the callback executor, while onFailure is called directly on the pool thread. The connection is
 * disconnected on every path, including the early returns.
 */
package app.download.internal;

import app.download.DownloadError;
import app.download.DownloadStatus;
import app.download.executor.DefaultExecutorSupplier;
import app.download.executor.DownloadCore;
import app.download.task.DownloadCompleteTask;
import app.download.task.DownloadPauseTask;
import app.download.task.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Fetches the task's url with an HTTP GET into filePath/fileName, telling its listener on the
 * main thread as bytes arrive. A task set to PAUSED stops and is handed to DownloadPauseTask; a
 * finished one posts DownloadCompleteTask; an error ends in task.onFailure.
 */
public class DownloadRunnable implements Runnable {

    public final DownloadTask task;

    public DownloadRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        final DefaultExecutorSupplier executorSupplier = DownloadCore.getInstance().executorSupplier;
        // Set before connecting, so the task reads as RUNNING while the connect is still pending.
        task.status = DownloadStatus.RUNNING;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(task.connectTimeout);
            connection.setReadTimeout(task.readTimeout);
            if (task.referrer != null) {
                connection.setRequestProperty("Referer", task.referrer);
            }
            if (task.headers != null) {
                for (Map.Entry<String, List<String>> header : task.headers.entrySet()) {
                    for (String value : header.getValue()) {
                        connection.addRequestProperty(header.getKey(), value);
                    }
                }
            }
            // Integer division groups status codes by hundreds: 200 and 206 give 2 and pass, while
            // 404 gives 4 and throws, and the catch below turns that into onFailure.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + task.url);
            }
            // getContentLengthLong returns -1 when the server sends no length, so totalBytes can
            // be -1 for the whole run.
            task.totalBytes = connection.getContentLengthLong();
            task.downloadedBytes = 0;
            // Both streams are closed before the status becomes COMPLETED, and also on the early
            // pause or cancel returns.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(task.filePath, task.fileName))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // The status is checked after each read but before the write, so on pause or
                    // cancel the buffer just read never reaches the file, and downloadedBytes
                    // still matches the file length.
                    if (task.status == DownloadStatus.PAUSED) {
                        executorSupplier.callbackExecutor.execute(new DownloadPauseTask(task));
                        return;
                    }
                    // Cancel just stops here; nothing is posted.
                    if (task.status == DownloadStatus.CANCELLED) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    task.downloadedBytes += read;
                    if (task.listener != null) {
                        // The posted runnable reads task.downloadedBytes when the main thread runs
                        // it, not when it was posted, so several queued calls can report the same
                        // later count.
                        executorSupplier.callbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                task.listener.onProgress(task);
                            }
                        });
                    }
                }
            }
            task.status = DownloadStatus.COMPLETED;
            executorSupplier.callbackExecutor.execute(new DownloadCompleteTask(task));
        } catch (IOException e) {
            task.onFailure(new DownloadError(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
