/*
 * Runs the finishing steps for a completed download. It clears the owner's download id and asks
 * the system to pick up the save directory. It then either resets a URL screen and opens the
 * saved-videos screen, or posts a notification, and finally shows a toast. The task is removed
 * from the queue afterwards even when there is no completion listener.
 */
package app.download.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import app.status.AppHelper;
import app.download.VideoDownloadTask;

import com.beldaro.videodownloader.activity.SavedVideoActivity;
import com.beldaro.videodownloader.activity.URLActivity;

public class DownloadCompleteTask implements Runnable {

    public DownloadCompleteTask(DownloadTask download) {
        task = download;
    }

    @Override
    public void run() {
        // The cast assumes the complete listener is a VideoDownloadTask.CompletionHandler. Its
        // owner carries the context, progress dialog and download id used below.
        final VideoDownloadTask.CompletionHandler completionListener = (VideoDownloadTask.CompletionHandler) task.completeListener;
        if (completionListener != null) {

            // Reset to 0 so the owner no longer points at this finished download, since pause
            // handling looks tasks up by this id.
            completionListener.owner.downloadId = 0;
            // Both branches do the same screen work. They differ only in the broadcast that makes
            // the new files visible to media apps: a directory scan on KitKat and later, and a
            // mount broadcast before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                mediaScanIntent.setData(Uri.parse("file://" + VideoDownloadTask.SAVE_DIR));
                completionListener.owner.context.sendBroadcast(mediaScanIntent);
                // Only a URL screen has the dialog and input field to reset. Any other context
                // gets a notification instead.
                if (completionListener.owner.context instanceof URLActivity) {
                    URLActivity act = (URLActivity) completionListener.owner.context;
                    if (completionListener.owner.progressDialog.isShowing()) {
                        completionListener.owner.progressDialog.dismiss();
                    }
                    if (act.urlInput != null) {
                        act.urlInput.setText("");
                    }
                    Intent intent = new Intent(completionListener.owner.context, SavedVideoActivity.class);
                    completionListener.owner.context.startActivity(intent);
                } else {
                    AppHelper.showNotification(completionListener.owner.context);
                }

            }
            else {
                String media_scan = "file://" + VideoDownloadTask.SAVE_DIR;
                completionListener.owner.context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse(media_scan)));
                if (completionListener.owner.context instanceof URLActivity) {
                    URLActivity act = (URLActivity) completionListener.owner.context;
                    if (act.urlInput != null) {
                        act.urlInput.setText("");
                    }
                    if (completionListener.owner.progressDialog.isShowing()) {
                        completionListener.owner.progressDialog.dismiss();
                    }
                    Intent intent = new Intent(completionListener.owner.context, SavedVideoActivity.class);
                    completionListener.owner.context.startActivity(intent);
                } else {
                    AppHelper.showNotification(completionListener.owner.context);
                }
            }
            Toast.makeText(completionListener.owner.context, "Download Complete!", Toast.LENGTH_LONG).show();
        }
        // Runs last because it nulls the listeners read above and drops the task from the queue.
        // It runs whether or not a listener was present.
        DownloadTask.cleanUp(task);
    }

    public final DownloadTask task;
}
