/*
 * Runnable that, when run, moves the given clipboard monitor service into the foreground with a
 * notification built by that service's static getNotification.
 */
package app.clipboard;

import android.util.Log;

import com.beldaro.videodownloader.copylink.ClipboardMonitorService;

public class ForegroundStarter implements Runnable {

    public final ClipboardMonitorService service;

    public ForegroundStarter(ClipboardMonitorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Log.d("ClipboardManager", "Bluetooth Low Energy device is connected!!");
        this.service.startForeground(10022, ClipboardMonitorService.getNotification(service));
    }

}
