/*
 * Opens an album from the folder list: it fills the shared watermark list with that album's
 * videos, then starts the photos screen with the album title.
 */
package app.watermark.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.media.MediaCursors;
import app.watermark.WatermarkFiles;
import com.alvaza.watermarkvideo.GallaryListActivity;
import com.alvaza.watermarkvideo.GallaryPhotosActivity;

public class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    public final GallaryListActivity.LoadFoldersTask owner;

    public GalleryItemClickListener(GallaryListActivity.LoadFoldersTask owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list is cleared first, so an empty album or a failed query leaves it empty rather
        // than holding the last album's items.
        WatermarkFiles.watermarks.clear();
        Activity activity = owner.activity;
        String albumName = GallaryListActivity.alist.get(position).title;
        // Load the videos of the chosen album, newest first
        try {
            // Matches videos by bucket display name against the album title, newest capture date
            // first.
            Cursor cursor = activity.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "bucket_display_name = ?",
                    new String[]{albumName}, "datetaken DESC");
            if (cursor.getCount() > 0) {
                WatermarkFiles.watermarks.addAll(MediaCursors.toItems(cursor, 1));
                Log.d("cursorsize", String.valueOf(WatermarkFiles.watermarks.size()));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent gallaryPhotosActivity = new Intent(owner.activity.getApplicationContext(), GallaryPhotosActivity.class);
        // The extra key is spelled "AlubumName" and the receiving screen must read that exact key.
        gallaryPhotosActivity.putExtra("AlubumName", GallaryListActivity.alist.get(position).title);
        owner.activity.startActivity(gallaryPhotosActivity);
    }
}
