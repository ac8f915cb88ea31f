/*
 * Full-screen pager over a looping list of videos that opens on a requested index and offers
 * share, save and back buttons plus a native ad. onCreate reads the Video_Type extra to fill items
 * either from the cache database or from the saved folder. It then wraps a thumbnail adapter in
 * InfiniteScrollAdapter and scrolls to the looping position nearest the requested item. items is
 * the shared list, and adapter positions are mapped back into it with getRealPosition before use.
 * Playback starts when an item becomes current and stops when a scroll begins, with videoHolder
 * carrying the playing view between those callbacks.
 */
package com.beldaro.videodownloader.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import app.status.AppHelper;
import app.status.adapter.VideoThumbnailAdapter;
import app.cache.CachedFile;
import app.cache.VideoCacheDatabase;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.beldaro.videodownloader.R;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class GalleryActivity extends AppCompatActivity implements DiscreteScrollView.ScrollStateChangeListener,
        DiscreteScrollView.OnItemChangedListener, View.OnClickListener {

    /**
     * Wraps the thumbnail adapter so that positions repeat; adapter.wrapped gives the real item
     * count.
     */
    public InfiniteScrollAdapter adapter;
    public DiscreteScrollView scrollView;
    /**
     * Holds the VideoView last started by onCurrentItemChanged; its videoView stays null until
     * then.
     */
    public GalleryActivity.VideoPreparedListener videoHolder;
    public VideoCacheDatabase fileLoader;
    public ArrayList<CachedFile> items = new ArrayList<>();
    public UnifiedNativeAdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        scrollView = findViewById(R.id.picker);

        Intent intent = getIntent();
        String type = intent.getStringExtra("Video_Type");
        fileLoader = new VideoCacheDatabase(this);
        // Any Video_Type other than saved_video takes this branch and loads cached files with the
        // download button shown. Only saved_video lists the saved folder, with the download button
        // hidden.
        if (type.equals("recent_video") || !type.equals("saved_video")) {
            // loadItems clears and refills this same list in place and returns it, so the adapter
            // built below sees the same object.
            items = loadItems(fileLoader, items);
            findViewById(R.id.download).setVisibility(View.VISIBLE);
            findViewById(R.id.download).setOnClickListener(this);
        } else {
            loadSavedItems(items);
            findViewById(R.id.download).setVisibility(View.GONE);
        }


        videoHolder = new GalleryActivity.VideoPreparedListener();
        final VideoThumbnailAdapter dataAdapter = new VideoThumbnailAdapter(items);
        adapter = new InfiniteScrollAdapter<>(dataAdapter);

        scrollView.setAdapter(adapter);
        scrollView.setOrientation(DSVOrientation.HORIZONTAL);
        // Moving between items animates over 200 ms.
        scrollView.setItemTransitionTimeMillis(200);

        float size = 0.8f;
        ScaleTransformer transformer = new ScaleTransformer();
        // With size 0.8, minScale is 0.8 and maxMinDiff is 1 - 0.8 = 0.2.
        transformer.minScale = size;
        transformer.maxMinDiff = 1.0f - transformer.minScale;
        scrollView.setItemTransformer(transformer);

        // The requested start index. A value at or beyond the item count throws rather than opening
        // on a different item.
        int position = intent.getIntExtra("position", 0);
        if (position >= adapter.wrapped.getItemCount()) {
            throw new IndexOutOfBoundsException(String.format(Locale.US,
                    "requested position is outside adapter's bounds: position=%d, size=%d", position,
                    adapter.wrapped.getItemCount()));
        }
        // Pick the looping-adapter position nearest to the current one that shows the requested item
        int target = scrollView.getCurrentItem();
        // getRealPosition maps the looping position target back to an index in items.
        int current = adapter.getRealPosition(target);
        if (position != current) {
            // Worked example: 5 items, target 100, current 4, position 0. Then diff is
            // -4, direct is 96 and wrapped is -4 + 5 + 100 = 101. The distances are 4 and 1, so
            // 101 wins. On a tie, the candidate above target is taken.
            int diff = position - current;
            int direct = target + diff;
            // The wrapped candidate reaches the same item by going one full cycle the other way: a
            // move up by diff becomes a move down by count minus diff, and the reverse.
            int wrapped = (position > current ? diff - adapter.wrapped.getItemCount() : diff + adapter.wrapped.getItemCount()) + target;
            int directDistance = Math.abs(target - direct);
            int wrappedDistance = Math.abs(target - wrapped);
            if (directDistance == wrappedDistance ? direct > target : directDistance < wrappedDistance) {
                target = direct;
            } else {
                target = wrapped;
            }
        }
        scrollView.scrollToPosition(target);

        scrollView.addScrollStateChangeListener(this);
        scrollView.addOnItemChangedListener(this);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        adView = findViewById(R.id.installAd);
        // The ad view stays hidden until an ad loads; the load callback makes it visible.
        adView.setVisibility(View.GONE);
        loadNativeAd();

    }

    /**
     * Clears items and refills it with the database's cached files in the order getCachedFiles
     * returns them, keeping only paths AppHelper.isVideoFile accepts; cacheKey 2 marks each one as
     * a video. An empty result leaves the list empty.
     */
    public static ArrayList<CachedFile> loadItems(VideoCacheDatabase fileLoader, ArrayList<CachedFile> items) {
        items.clear();
        ArrayList<File> files = fileLoader.getCachedFiles();
        if (!files.isEmpty()) {
            for (File file : files) {
                if (AppHelper.isVideoFile(file.getAbsolutePath())) {
                    items.add(new CachedFile(2, file.getAbsolutePath(), file.getName()));
                }
            }
        }
        return items;
    }

    /**
     * Clears the given list and refills it with the saved videos, newest first. A missing folder,
     * or a path that is not a directory, leaves the list empty.
     */
    public static ArrayList<CachedFile> loadSavedItems(ArrayList<CachedFile> items) {
        items.clear();
        File videoDir = AppHelper.getSavedDir();
        if (videoDir.exists() && videoDir.isDirectory()) {
            ArrayList<File> videoFiles = new ArrayList<>(Arrays.asList(videoDir.listFiles()));
            Collections.sort(videoFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : videoFiles) {
                if (AppHelper.isVideoFile(file.getAbsolutePath())) {
                    // cacheKey 2 marks a video entry, and playback in onCurrentItemChanged only
                    // starts for that key.
                    items.add(new CachedFile(2, file.getAbsolutePath(), file.getName()));
                }
            }
        }
        return items;
    }

    @Override
    public void onScroll(float scrollPosition, int currentPosition, int newPosition, RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newCurrent) {

    }

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        // adapterPosition counts across the looping adapter; getRealPosition turns it into an
        // index in items.
        int realPosition = adapter.getRealPosition(adapterPosition);
        CachedFile item = items.get(realPosition);
        if (item.cacheKey == 2) {
            // The view is kept in videoHolder so that onScrollStart can stop it when the item leaves the
            // centre.
            videoHolder.videoView = viewHolder.itemView.findViewById(R.id.video_view);
            // Removes any background drawable, which would otherwise be drawn over the video
            // surface.
            videoHolder.videoView.setBackground(null);
            // Playback reads the file straight from its path as a file URI.
            videoHolder.videoView.setVideoURI(Uri.fromFile(new File(item.filePath)));
            videoHolder.videoView.start();
        }

    }

    @Override
    public void onScrollEnd(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {

    }

    @Override
    public void onScrollStart(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        // Stops the last started video when a scroll begins; before any video has played, nothing
        // happens.
        if (videoHolder.videoView != null) videoHolder.videoView.stopPlayback();
    }

    @Override
    public void onClick(View v) {
        // The centred item is looked up for every button, back included, before the switch.
        int currentItem = adapter.getRealPosition(scrollView.getCurrentItem());
        CachedFile item = items.get(currentItem);
        switch (v.getId()) {
            case R.id.share:
                String path = item.filePath;
                // Ignore repeated taps until the lock is released
                if (!AppHelper.toastCooldown) {
                    // The flag is set before the chooser starts, so a second tap within the
                    // cooldown is dropped even while the first is still opening.
                    AppHelper.toastCooldown = true;
                    // ResetFlagRunnable runs 1000 ms after the first tap.
                    new Handler().postDelayed(new AppHelper.ResetFlagRunnable(), 1000L);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.sharevideotext));
                    shareIntent.putExtra(Intent.EXTRA_TITLE, "Video Downloader for TikTok App");
                    try {
                        File file;
                        // On API 24 and above a StrictMode method is invoked by reflection before
                        // the file URI is attached. If the lookup or the call throws, the catch
                        // below shows the no-app toast and no chooser opens.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                            file = new File(path);
                        } else {
                            file = new File(path);
                        }
                        // The stream is a file URI built from the item's stored path.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        startActivity(Intent.createChooser(shareIntent, "Choose one..."));
                    } catch (Exception e) {
                        AppHelper.showToast(GalleryActivity.this, "Not any app to handle this action");
                    }
                }
                break;
            case R.id.download:
                // The check uses only the file name, so a saved file with the same name counts as
                // already saved.
                if (!AppHelper.savedFileExists(new File(item.filePath).getName())) {
                    if (AppHelper.copyToSaved(item.filePath)) {
                        AppHelper.showToast(GalleryActivity.this, "Video downloaded");
                        // The downloaded flag is set only after a successful copy; a failed copy
                        // leaves it unchanged so the user can retry.
                        item.downloaded = true;
                    } else {
                        AppHelper.showToast(GalleryActivity.this, "Video download failed . Try again!");
                    }
                } else {
                    AppHelper.showToast(GalleryActivity.this, "Already Saved!");
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Starts its videoView once the MediaPlayer reports it is prepared, so videoView must be set
     * before this callback runs.
     */
    public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        public VideoView videoView;

        @Override
        public void onPrepared(MediaPlayer mp) {
            videoView.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scrollView.removeItemChangedListener(this);
    }

    /**
     * Initializes the ads SDK with the app_id resource, then requests one native ad for the
     * native_Advanced unit. When the ad arrives, the callback binds the headline, icon and
     * call-to-action views inside adView and shows it. No failure listener is set, so if no ad
     * loads, adView stays hidden.
     */
    public void loadNativeAd() {
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mCallBack = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The video lifecycle callback only calls the superclass onVideoEnd and adds no
                // behaviour.
                unifiedNativeAd
                        .getVideoController()
                        .setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                            @Override
                            public void onVideoEnd() {
                                super.onVideoEnd();

                            }
                        });

                // Asset views are registered with adView before setNativeAd below, so the SDK
                // knows which view shows which asset.
                adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));

                adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));

                adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

                // A missing icon hides the icon view with GONE, freeing its space.
                if (unifiedNativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                CharSequence text = unifiedNativeAd.getHeadline();
                // A headline of 27 characters or more is cut to its first 26 characters plus "...",
                // giving 29 in all. Shorter ones pass unchanged.
                if (text.length() >= 27) {
                    text = text.subSequence(0, 26).toString() + "...";
                }
                ((TextView) adView.getHeadlineView()).setText(text);

                // A missing call to action uses INVISIBLE, so the button keeps its space in the
                // layout, unlike the icon.
                if (unifiedNativeAd.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                    Button cAction = adView.findViewById(R.id.appinstall_call_to_action);
                    // The button colour changes only on API 21 and above; older versions keep the
                    // colour from the layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cAction.setBackgroundColor(Color.parseColor("#FF5722"));
                    }
                }
                // Shown only now, after every asset view is filled.
                adView.setVisibility(View.VISIBLE);
                adView.setNativeAd(unifiedNativeAd);
            }
        };

        AdLoader adLoader = new AdLoader.Builder(this, getResources().getString(R.string.native_Advanced))
                .forUnifiedNativeAd(mCallBack)
                .build();
        // Both listed IDs are registered as test devices, so those devices receive test ads for
        // this request.
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("11FA77CB3E2A4311399345457D88D27E").addTestDevice("066DAF3967297F81F31C793AB4D6051F").build());
    }

}
