/*
 * Feeds a grid or list with one thumbnail per CachedFile, loaded by Glide from the file path. The
 * constructor keeps the caller's list itself, so counts and items follow that list. Tapping a
 * thumbnail opens GalleryActivity with the row position and the type "recent_video".
 */
package app.recent;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.cache.CachedFile;

import com.bumptech.glide.Glide;

import com.beldaro.videodownloader.R;
import com.beldaro.videodownloader.activity.GalleryActivity;

import java.util.ArrayList;

public class RecentVideosAdapter extends BaseAdapter {

    public ArrayList<CachedFile> items;
    public LayoutInflater inflater;
    public Context context;

    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * The id is the position, so ids shift when the list changes.
     */
    public long getItemId(int i) {
        return i;
    }

    public int getCount() {
        return items.size();
    }
    public View getView(final int position, View view, ViewGroup parent) {
        View gridView;

        // A new row view is inflated on every call; the recycled view argument is not reused.
        gridView = inflater.inflate(R.layout.item_status_recent, parent,false);
        ImageView imageView = gridView.findViewById(R.id.imageSaved);
        CachedFile file = this.items.get(position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent playVideo = new Intent(context, GalleryActivity.class);
                // Only the position and type go in the Intent, not the file path.
                playVideo.putExtra("position", position);
                playVideo.putExtra("Video_Type", "recent_video");
                context.startActivity(playVideo);
            }
        });

        Glide.with(context).load(file.filePath).into(imageView);
        return gridView;
    }
    public RecentVideosAdapter(Context ctx, ArrayList<CachedFile> items) {
        this.items = items;
        inflater = LayoutInflater.from(ctx);
        context = ctx;

    }
}
