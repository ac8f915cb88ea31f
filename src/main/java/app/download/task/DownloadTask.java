/*
 * Holds the state of one download, built from a DownloadRequest, together with its listeners and
 * progress fields. Failure and cancel notices are posted to the shared callback executor, and
 * listeners are read only when those runnables run. cleanUp clears the listeners and removes the
 * task from the shared queue by taskId; both failure handling and completion rely on it.
 */
package app.download.task;

import android.widget.Toast;

import app.download.DownloadCancelListener;
import app.download.DownloadCompleteListener;
import app.download.DownloadError;
import app.download.DownloadListener;
import app.download.DownloadPauseListener;
import app.download.DownloadStartListener;
import app.download.DownloadStatus;
import app.download.executor.DefaultExecutorSupplier;
import app.download.executor.DownloadCore;
import app.download.internal.ConfigHolder;
import app.download.internal.DownloadQueue;
import app.download.VideoDownloadTask;

import com.beldaro.videodownloader.activity.URLActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DownloadTask {

    public DownloadTask(DownloadRequest request) {
        url = request.url;
        fileName = request.fileName;
        filePath = request.filePath;
        headers = request.headers;
        listener = request.listener;
        // A timeout of 0 in the request means unset and takes the configured default. For example,
        // readTimeout 0 becomes ConfigHolder's read timeout, while 5000 is kept as is.
        connectTimeout = request.connectTimeout == 0 ? ConfigHolder.config.getConnectTimeout() : request.connectTimeout;
        readTimeout = request.readTimeout == 0 ? ConfigHolder.config.getReadTimeout() : request.readTimeout;
        referrer = request.referrer;
    }

    // Drops all listeners and removes the task from the download queue.
    public static void cleanUp(DownloadTask download) {
        // With listeners nulled, any callback runnable still queued for this task finds null and
        // skips its screen work.
        download.startListener = null;
        download.completeListener = null;
        download.cancelListener = null;
        download.pauseListener = null;
        DownloadQueue.getInstance().tasks.remove(Integer.valueOf(download.taskId));
    }

    public void onFailure(final DownloadError error) {
        // A cancelled task stays cancelled: a failure after cancel neither changes status nor
        // notifies anyone.
        if (status != DownloadStatus.CANCELLED) {
            status = DownloadStatus.FAILED;
            DefaultExecutorSupplier executorSupplier = DownloadCore.getInstance().executorSupplier;
            executorSupplier.callbackExecutor.execute(new Runnable() {
                public void run() {
                    VideoDownloadTask.CompletionHandler completionHandler = (VideoDownloadTask.CompletionHandler) completeListener;
                    if (completionHandler != null) {
                        // The dialog is only touched on a URL screen. Other contexts just get the
                        // toast.
                        if (completionHandler.owner.context instanceof URLActivity && completionHandler.owner.progressDialog.isShowing()) {
                            completionHandler.owner.progressDialog.dismiss();
                        }
                        Toast.makeText(completionHandler.owner.context, "Download Failed", Toast.LENGTH_LONG).show();
                        // The partial file is located by the handler's fileName under the save
                        // directory and deleted, so a failed download leaves no incomplete file
                        // behind.
                        String complete_dir = VideoDownloadTask.SAVE_DIR + completionHandler.fileName;
                        if (new File(complete_dir).exists()) {
                            new File(complete_dir).delete();
                        }
                    }
                    // Cleanup runs even when no handler was set, so a failed task always leaves
                    // the queue.
                    cleanUp(DownloadTask.this);
                }
            });
        }
    }

    public void notifyCancel() {
        // Status is only checked here, not set to CANCELLED. The listener is read on the callback
        // thread and cast to VideoDownloadTask.CompletionListener, so a task cleaned up before the
        // runnable runs gets no onCancel.
        if (status != DownloadStatus.CANCELLED) {
            DownloadCore.getInstance().executorSupplier.callbackExecutor.execute(new Runnable() {
                public void run() {
                    DownloadCancelListener listener = cancelListener;
                    if (listener == null) {
                        return;
                    }
                    ((VideoDownloadTask.CompletionListener) listener).onCancel();
                }
            });
        }
    }

    public long downloadedBytes;
    /**
     * Set to QUEUED on pause and FAILED on failure. CANCELLED blocks both the failure and cancel
     * notices.
     */
    public DownloadStatus status;
    public long totalBytes;
    public String url;
    public String filePath;
    public String fileName;
    public String referrer;
    /**
     * The key under which the task sits in DownloadQueue's tasks; cleanUp removes the task by it.
     */
    public int taskId;
    public DownloadListener listener;
    public DownloadCompleteListener completeListener;
    public DownloadStartListener startListener;
    public DownloadPauseListener pauseListener;
    public DownloadCancelListener cancelListener;
    public HashMap<String, List<String>> headers;
    public int connectTimeout;
    public int readTimeout;
    public int priority;
}
