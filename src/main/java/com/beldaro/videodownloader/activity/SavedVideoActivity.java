/*
 * onCreate binds the grid to the videos list and hooks up the delete-all and back buttons.
 * onResume refills that list through GalleryActivity.loadSavedItems and notifies the adapter.
 * Delete-all first shows a confirm dialog whose OK button gets a DeleteAllClickListener for this
 * activity. triggerDeleteAll removes the files from disk and the entries from the list.
 */
package com.beldaro.videodownloader.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import app.cache.CachedFile;
import app.status.ui.DeleteAllClickListener;
import app.status.ui.DismissClickListener;
import app.status.ui.SavedVideosAdapter;

import com.beldaro.videodownloader.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the saved videos, newest first, in the order GalleryActivity lists them. It reloads
 * whenever it comes back to the front.
 */
public class SavedVideoActivity extends AppCompatActivity implements View.OnClickListener {
    public ArrayList<CachedFile> videos = new ArrayList<>();
    public SavedVideosAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        adapter = new SavedVideosAdapter(this, videos);
        ((GridView) findViewById(R.id.grid)).setAdapter(adapter);
        findViewById(R.id.deleteall).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume, so files saved from other screens show up when the user comes
        // back.
        GalleryActivity.loadSavedItems(videos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deleteall) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.deleteallmsg)
                    .setPositiveButton("Ok", new DeleteAllClickListener(this, R.id.deleteall))
                    .setNegativeButton("Cancel", new DismissClickListener(this))
                    .show();
        } else if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Deletes every listed video and empties the grid.
     */
    public static void triggerDeleteAll(SavedVideoActivity activity) {
        for (CachedFile video : activity.videos) {
            // The boolean returned by delete is ignored, so the list is cleared whether or not
            // every file left the disk.
            new File(video.filePath).delete();
        }
        // The list the adapter was built on is emptied and then notified, so the grid goes blank
        // without a reload.
        activity.videos.clear();
        activity.adapter.notifyDataSetChanged();
    }
}
