/*
 * Runs as a foreground service that watches the clipboard and forwards copied TikTok links for
 * download. onCreate fetches the notification and clipboard managers and registers clipListener.
 * START_ACTION then puts the service in the foreground with the notification from
 * buildNotification. Each clipboard change queues a LinkTask on one background thread, and that
 * task checks the first clip item for "tiktok" and starts CopyLinkService with the text. The
 * notification's STOP button sends STOP_ACTION back here, and onDestroy unregisters the listener
 * and shuts the executor down.
 */
package com.beldaro.videodownloader.copylink;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.clipboard.ForegroundStarter;

import com.beldaro.videodownloader.R;
import com.beldaro.videodownloader.activity.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClipboardMonitorService extends Service {
    public static final String ACTION = "action";
    /**
     * The action strings are "action.start" and "action.stop"; the notification's stop button
     * reuses STOP_ACTION.
     */
    public static final String START_ACTION = ACTION+".start";
    public static final String STOP_ACTION = ACTION+".stop";
    public ClipboardManager clipboardManager;
    /**
     * A single thread runs LinkTasks one at a time, off the main thread, in the order the clip
     * changes arrived.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public NotificationManager notificationManager;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action to act on, so the service leaves the foreground and stops.
        if (intent == null) {
            Log.i("VideoDownloader","ClipboardMonitorService onStartCommand() null");
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        // Any action other than the two constants is handled the same way as STOP_ACTION.
        switch (intent.getAction()) {
            case START_ACTION:
                Log.d("ClipboardManager", "Received user starts foreground intent");
                Toast.makeText(getApplicationContext(),"Video Downloader Service Started!",
                        Toast.LENGTH_SHORT).show();
                startForeground(10022, buildNotification());
                // After ten seconds a ForegroundStarter, given this service, runs on the thread
                // that created this Handler.
                Handler handler = new Handler();
                handler.postDelayed(new ForegroundStarter(this), 10000);
                Log.i("VideoDownloader","ClipboardMonitorService onStartCommand() START_ACTION");
                break;
            case STOP_ACTION:
                stopForeground(true);
                Log.i("VideoDownloader","ClipboardMonitorService onStartCommand() STOP_ACTION");
                stopSelf();
                break;
            default:
                stopForeground(true);
                Log.i("VideoDownloader","ClipboardMonitorService onStartCommand() default");
                stopSelf();
                break;

        }


        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    /**
     * Relies on notificationManager, which onCreate sets before any start command arrives. On API
     * 26 and above the channel is created only when no channel with this id exists yet.
     */
    public final Notification buildNotification() {

        String CHANNEL_ID = "foreground_channel_id";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {

                CharSequence name = getString(R.string.app_name);
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableVibration(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        Intent contentIntent = new Intent(this, MainActivity.class);
        contentIntent.setAction("action.main");
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification opens MainActivity in a fresh task, clearing any existing one.
        PendingIntent pi = PendingIntent.getActivity(this,
                0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent notificationIntent;
        notificationIntent = new Intent(this, ClipboardMonitorService.class);
        notificationIntent.setAction(STOP_ACTION);

        // Both PendingIntents use request code 0 without clashing, because one targets an activity
        // and the other a service.
        PendingIntent stopIntent = PendingIntent.getService(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            // Below API 26 there is no channel, so the builder gets a null channel id.
            notificationBuilder = new NotificationCompat.Builder(this, null);
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_about_us);
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setCategory("service");
        // The notification alerts only once, stays ongoing and is not dismissed when tapped, so it
        // remains while the service runs.
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(getResources().getString(R.string.autodownload));
        notificationBuilder.setStyle(bigText);
        notificationBuilder.setContentIntent(pi);
        notificationBuilder.addAction(new NotificationCompat.Action(android.R.drawable.ic_delete, "STOP", stopIntent));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)

            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        return notificationBuilder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Log.i("VideoDownloader","ClipboardMonitorService onCreate()");
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.makeText(getApplicationContext(), "Video Downloader Service Stopped!",
                Toast.LENGTH_SHORT).show();
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
        // shutdown lets LinkTasks already queued finish but rejects new ones.
        executor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Built as a field initializer, so it exists before onCreate registers it and is the same
     * instance that onDestroy removes.
     */
    public ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            Log.d("ClipboardManager", "onPrimaryClipChanged");
            ClipData clip = clipboardManager.getPrimaryClip();
            // A missing or empty clip is ignored. Only the first item's text is queued; getText
            // may return null for non-text items, and LinkTask checks for that.
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            executor.execute(new LinkTask(clip.getItemAt(0).getText()));
        }
    };

    /**
     * Static helper that returns the given service's buildNotification() result.
     */
    public static Notification getNotification(ClipboardMonitorService service) {

        return service.buildNotification();
    }

    public class LinkTask implements Runnable {

        public final CharSequence linkText;

        public LinkTask(CharSequence linkText) {
            this.linkText = linkText;
        }

        @Override
        public void run() {
            // Null and empty texts are skipped. The match is a case-insensitive substring test, so
            // text containing TikTok, tiktok or TIKTOK is forwarded unchanged under the "LinkTik"
            // extra that CopyLinkService reads.
            if (linkText != null && !linkText.equals("")) {
                if (linkText.toString().toLowerCase().contains("tiktok")) {

                    Intent intent = new Intent(ClipboardMonitorService.this, CopyLinkService.class);
                    intent.putExtra("LinkTik", linkText.toString());
                    startService(intent);
                    Log.i("VideoDownloader", "Link"+linkText.toString());
                }
            }
        }
    }
}
