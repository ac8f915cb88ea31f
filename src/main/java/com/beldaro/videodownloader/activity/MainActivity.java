/*
 * onCreate wires the start screen and onResume refreshes it. onCreate asks for
 * AppHelper.PERMISSIONS, schedules the cache alarm once by way of the static AppHelper.alarmSet
 * flag, opens the VideoCacheDatabase and binds the recent grid to recentItems. onResume refills
 * that same list through GalleryActivity.loadItems and notifies the adapter. Four buttons open
 * other screens, and the switch starts or stops the clipboard monitor service.
 */
package com.beldaro.videodownloader.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;

import app.cache.CachedFile;
import app.cache.VideoCacheDatabase;
import app.recent.RecentVideosAdapter;
import app.status.AppHelper;

import com.beldaro.videodownloader.MoreAppsActivity;
import com.beldaro.videodownloader.R;
import com.beldaro.videodownloader.SettingActivity;
import com.beldaro.videodownloader.copylink.ClipboardMonitorService;

import java.util.ArrayList;

/**
 * The start screen: the ways into the other screens, the auto-download switch and the grid of
 * recently watched videos.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public ArrayList<CachedFile> recentItems = new ArrayList<>();
    public RecentVideosAdapter recentAdapter;
    public VideoCacheDatabase fileLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Requested on every creation, not only the first, with the result tagged by
        // AppHelper.REQUEST_CODE.
        ActivityCompat.requestPermissions(this, AppHelper.PERMISSIONS, AppHelper.REQUEST_CODE);
        // The wake-up alarm is scheduled once per process.
        if (!AppHelper.alarmSet) {
            AppHelper.scheduleAlarm(this);
            // The flag is set only after scheduleAlarm returns, so if scheduling throws, the flag
            // stays false and the next onCreate tries again.
            AppHelper.alarmSet = true;
        }
        fileLoader = new VideoCacheDatabase(this);
        recentAdapter = new RecentVideosAdapter(this, recentItems);
        ((GridView) findViewById(R.id.recent)).setAdapter(recentAdapter);
        findViewById(R.id.paste).setOnClickListener(this);
        findViewById(R.id.saved).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.moreapps).setOnClickListener(this);
        ((CompoundButton) findViewById(R.id.autodownload)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the front, so videos the cleaner recorded while the screen was
        // away appear without recreating it.
        GalleryActivity.loadItems(fileLoader, recentItems);
        recentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // A click on any other view falls through and does nothing.
        switch (v.getId()) {
            case R.id.paste:
                startActivity(new Intent(this, URLActivity.class));
                break;
            case R.id.saved:
                startActivity(new Intent(this, SavedVideoActivity.class));
                break;
            case R.id.settings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.moreapps:
                startActivity(new Intent(this, MoreAppsActivity.class));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Intent intent = new Intent(this, ClipboardMonitorService.class);
        // Both states go through startService; only the action tells the service whether to begin
        // or stop monitoring.
        intent.setAction(isChecked ? ClipboardMonitorService.START_ACTION : ClipboardMonitorService.STOP_ACTION);
        startService(intent);
    }
}
