/*
 * Static helpers shared across the app: they build the app's cache and saved folders under
 * external storage, copy files into them, check for saved files and video file names, arm a
 * one-shot wake-up alarm, show toasts and a status notification, and check whether a given package
 * is installed. On each pass, CacheCleaner calls getTikTokCacheDir, then copyToCache, then
 * getCacheDir. copyToSaved and savedFileExists both work on the folder from getSavedDir. Shared
 * state lives in public static fields, such as the current toast and the cooldown flag that
 * ResetFlagRunnable clears.
 */
package app.status;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.beldaro.videodownloader.AlarmBroadcastReceiver;
import com.beldaro.videodownloader.R;
import com.beldaro.videodownloader.activity.SavedVideoActivity;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.net.URLConnection;

public final class AppHelper {

    public static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final Integer REQUEST_CODE = 200;
    /**
     * The last toast shown by showToast, kept so that the next call can cancel it.
     */
    public static Toast currentToast;
    /**
     * Starts false and is set back to false by ResetFlagRunnable.
     */
    public static boolean toastCooldown = false;

    /**
     * Returns the cache subfolder under external storage, creating it and any missing parents on
     * first use. It returns null when mkdirs fails, so callers must handle null; copyToCache turns
     * that case into false through its catch.
     */
    public static File getCacheDir(){
        File parent = new File(Environment.getExternalStorageDirectory()
                + File.separator
                + "tikDownloader"
                +File.separator
                +"cache"
                +File.separator);
        if(!parent.exists() && !parent.isDirectory()) {
            if(!parent.mkdirs())
                return null;
        }
        return parent;
    }

    /**
     * Arms a one-shot alarm that broadcasts to AlarmBroadcastReceiver 10000 ms after the call. It
     * is measured on the elapsed-realtime clock, so wall-clock changes don't move it, and it wakes
     * the device if it is asleep.
     */
    public static void scheduleAlarm(Context context) {

        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 10,
                intent, 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            // Cancelling first keeps a single pending alarm across repeated calls, because the
            // same receiver intent and request code 10 match the earlier PendingIntent.
            alarm.cancel(pIntent);
            // Newest API first: from M the alarm may fire during Doze idle; from KitKat plain set
            // became inexact, so setExact is used; older versions use set, which is exact there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() +
                                10000, pIntent);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() +
                                10000, pIntent);
            else alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() +
                            10000, pIntent);
        }

    }
    public static boolean alarmSet = false;

   /**
    * Cancelling the previous toast makes each message replace the one on screen instead of queuing
    * behind it.
    */
   public  static void showToast(Context context, String message){


        if(currentToast != null){
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    /**
     * Clears the shared toastCooldown flag when run, for example when posted to a Handler.
     */
    public static class ResetFlagRunnable implements  Runnable{
        @Override
        public void run() {
            toastCooldown = false;
        }
    }

    /**
     * Copies the file into getCacheDir under its own name. Any failure returns false instead of
     * throwing, including a null cache folder or a missing source.
     */
    public static boolean copyToCache(String filePath){
        File srcFile = new File(filePath);
        try {
            FileUtils.copyFileToDirectory(srcFile, getCacheDir());
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same pattern as getCacheDir, for the saved subfolder: created on demand, and null if it
     * can't be made.
     */
    public static File getSavedDir(){
        File parent = new File(Environment.getExternalStorageDirectory()
                + File.separator
                + "tikDownloader"
                +File.separator
                +"saved"
                +File.separator);
        if(!parent.exists() && !parent.isDirectory()){
            if(!parent.mkdirs())
                return null;

        }
        return parent;
    }

    /**
     * Builds the path of another app's external cache folder without checking or creating it.
     * CacheCleaner checks exists and isDirectory before reading it.
     */
    public static File getTikTokCacheDir(){
        File dir = new File(Environment.getExternalStorageDirectory()
                + File.separator + "android"+
                File.separator+ "data" + File.separator+
                "com.zhiliaoapp.musically"+File.separator+
                "cache"+
                 File.separator+"cache"
        );

        return dir;
    }

    /**
     * Copies into the saved folder under the same name. FileUtils overwrites a file already there
     * with that name, and any exception yields false.
     */
    public static boolean copyToSaved(String filePath){
        File srcFile = new File(filePath);
        try {
            FileUtils.copyFileToDirectory(srcFile, getSavedDir());
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }


    }

    /**
     * Posts the app's notification under the fixed id 1, so each call replaces the previous one
     * rather than stacking.
     */
    public static void showNotification(Context context){
        int id = 1;
        long when = System.currentTimeMillis();
        Notification notification;
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // From O every notification needs a channel. It is created once, and later calls find and
        // reuse it, keeping the settings it was created with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String appName = context.getResources().getString(R.string.app_name);
            String channelId = "my_channel_01";
            NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);
            if (channel == null) {
                channel = new NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableVibration(true);
                // The pattern alternates wait and vibrate times in ms, starting with a 100 ms
                // wait.
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mNotificationManager.createNotificationChannel(channel);
            }

           Notification.Builder nb = new Notification.Builder(context)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setChannelId(channelId)
                    .setAutoCancel(true);


            notification = nb.build();

        }else {
            // Before O, the older constructor sets the icon, ticker text and timestamp directly.
            notification = new Notification(R.mipmap.ic_launcher, context.getResources().getString(R.string.app_name), when);
        }


        // Both branches share this custom layout; tapping its R.id.layout view opens
        // SavedVideoActivity.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);

        Intent notificationIntent = new Intent(context, SavedVideoActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing SavedVideoActivity at the top of the stack
        // instead of opening a second copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT refreshes the pending intent with request code 1 if one already
        // exists.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.layout, contentIntent);


        notification.contentView = contentView;
        // Auto-cancel removes the notification once it is tapped. The default light, vibration and
        // sound flags only take effect before O, where no channel governs them.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;


        mNotificationManager.notify(id, notification);
    }

    /**
     * Checks for fileName inside the saved folder; any exception while building the path or
     * checking it gives false.
     */
    public static boolean savedFileExists(String fileName){
        try {
            File dest = new File(getSavedDir()+
                    File.separator+fileName);
            return dest.exists();
        }catch (Exception e){
            return false;
        }

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed, and that is
     * mapped to false.
     */
    public static boolean isTikTokInstalled(Context context){
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.zhiliaoapp.musically", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    /**
     * Judges only by the name's extension. For example, a name ending in .mp4 maps to video/mp4
     * and gives true, while an unknown or missing extension gives null and so false.
     */
    public static boolean isVideoFile(String url) {
        String mimeType = URLConnection.guessContentTypeFromName(url);
        return mimeType != null && mimeType.startsWith("video");
    }
}
