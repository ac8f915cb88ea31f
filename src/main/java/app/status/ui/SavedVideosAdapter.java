/*
 * List adapter for saved videos: each CachedFile becomes an item_status_save cell whose preview
 * Glide loads from the file path. Tapping the preview opens GalleryActivity with the item's
 * position and a saved_video type. The delete icon asks for confirmation before removing both the
 * file and its list entry.
 */
package app.status.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.cache.CachedFile;

import com.beldaro.videodownloader.R;
import com.beldaro.videodownloader.activity.GalleryActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class SavedVideosAdapter extends BaseAdapter {
    public ArrayList<CachedFile> videos;
    public Context context;
    public LayoutInflater inflater;

    /**
     * Keeps the caller's list, which showDeleteConfirmation later edits in place.
     */
    public SavedVideosAdapter(Context context, ArrayList<CachedFile> videos) {
        this.videos = videos;
        this.inflater = (LayoutInflater.from(context));
        this.context = context;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused, so each cell's
        // listeners always match its current video.
        convertView = inflater.inflate(R.layout.item_status_save, parent, false);
        ImageView imageView = convertView.findViewById(R.id.imageSaved);
        ImageView imageDelte = convertView.findViewById(R.id.imageDelte);
        CachedFile video = videos.get(position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(context, GalleryActivity.class);
                // position is fixed when the cell is made. After a deletion, notifyDataSetChanged
                // rebuilds the cells, so positions stay in step with the list.
                intent.putExtra("position", position);
                intent.putExtra("Video_Type", "saved_video");
                context.startActivity(intent);
            }
        });

        imageDelte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmation(video, SavedVideosAdapter.this);
            }
        });


        Glide.with(context).load(video.filePath).into(imageView);

        return convertView;
    }

    /**
     * Ok deletes the file only if it still exists, then removes the entry and refreshes the
     * adapter. If the file is already gone, nothing changes and the entry stays listed. Cancel
     * just closes the dialog.
     */
    public final void showDeleteConfirmation(final CachedFile video, final SavedVideosAdapter adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(context.getResources().getString(R.string.deletemsg));
        builder.create();
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (video != null) {
                    File file = new File(video.filePath);
                    if (file.exists()) {
                        file.delete();
                        videos.remove(video);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
