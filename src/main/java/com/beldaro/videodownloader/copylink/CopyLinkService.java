/*
 * Receives a link in the "LinkTik" extra, as sent by ClipboardMonitorService, and starts a
 * VideoDownloadTask for it with this service as the context.
 */
package com.beldaro.videodownloader.copylink;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.download.VideoDownloadTask;

public class CopyLinkService extends Service {

    /**
     * Overwritten by each start command, so it holds the most recent link received.
     */
    public String link;

    public CopyLinkService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("VideoDownloader","copyLinkServie Created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("VideoDownloader","copyLinkServie onDestroy");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i("VideoDownloader","copyLinkServie onTaskRemoved");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra starts no download; the return value is the base class
        // default.
        if (intent != null) {
            link = intent.getStringExtra("LinkTik");
            if (link != null)
                new VideoDownloadTask(link,CopyLinkService.this).execute();
            Log.i("VideoDownloader","In copyLinkServie DownloadFileFromURL" );
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
