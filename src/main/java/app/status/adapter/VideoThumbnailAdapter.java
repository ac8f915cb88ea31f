/*
 * RecyclerView adapter that shows each CachedFile as an item_gallery tile whose VideoView
 * background is a thumbnail taken from the video file.
 */
package app.status.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.CachedFile;

import com.beldaro.videodownloader.R;

import java.util.List;

public class VideoThumbnailAdapter extends RecyclerView.Adapter {

    public List<CachedFile> videos;

    public VideoThumbnailAdapter(List<CachedFile> videos) {
        this.videos = videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        // The MINI_KIND thumbnail is decoded from the file on every bind, on the thread that
        // binds, so scrolling re-reads each file that comes into view.
        Bitmap image = ThumbnailUtils.createVideoThumbnail(videos.get(position).filePath, MediaStore.Video.Thumbnails.MINI_KIND);
        BitmapDrawable videoBg = new BitmapDrawable(image);
        videoViewHolder.videoView.setBackground(videoBg);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }


    /**
     * Ids are just positions, so an item's id changes when items before it are added or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Holds the tile's VideoView, found once per holder.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public VideoView videoView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.video_view);
        }
    }




}
