/*
 * On pause, looks up the owner's current download in the shared queue and resubmits it to the
 * download executor, then tells the user with a toast.
 */
package app.download.task;

import android.widget.Toast;

import app.download.DownloadStatus;
import app.download.executor.DownloadCore;
import app.download.internal.DownloadQueue;
import app.download.internal.DownloadRunnable;
import app.download.VideoDownloadTask;

public class DownloadPauseTask implements Runnable {

    public DownloadPauseTask(DownloadTask download) {
        task = download;
    }

    @Override public void run() {
        VideoDownloadTask.PauseListener pauseListener = (VideoDownloadTask.PauseListener) task.pauseListener;
        if (pauseListener != null) {

            // The id comes from the listener's owner rather than from task, so the resubmitted
            // entry is whatever the queue holds under that id. A missing entry skips the resubmit
            // but still shows the toast.
            int downloadId = pauseListener.owner.downloadId;
            DownloadQueue downloadQueue = DownloadQueue.getInstance();
            DownloadTask download = downloadQueue.tasks.get(downloadId);
            // Put the task back in the queue and hand it to the download executor.
            if (download != null) {
                download.status = DownloadStatus.QUEUED;
                DownloadCore.getInstance().executorSupplier.downloadExecutor.submit(new DownloadRunnable(download));
            }
            Toast.makeText(pauseListener.owner.context, "Download Paused", Toast.LENGTH_LONG).show();
        }
    }

    public final DownloadTask task;
}
