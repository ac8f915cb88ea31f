/*
 * Does no work on the broadcast itself: each alarm creates a fresh CacheCleaner with the receiving
 * context and starts it, so onReceive returns at once.
 */
package com.beldaro.videodownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.status.CacheCleaner;

/**
 * Woken by the alarm that AppHelper.scheduleAlarm sets: starts the cache cleaner thread.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new CacheCleaner(context).start();
    }
}
