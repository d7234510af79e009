/*
 * Opens the text editor to make a watermark. The slice bounds and the shared selection are saved
 * first.
 */
package app.watermark.ui;

import android.content.Intent;
import android.view.View;

import app.watermark.MediaUtils;
import com.alvaza.watermarkvideo.PhotoTextEditor;
import com.alvaza.watermarkvideo.VideoCropActivity;

public class PhotoTextClickListener implements View.OnClickListener {
    public final VideoCropActivity activity;

    public PhotoTextClickListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Saves the slice bounds so they survive the trip to the editor, and clears any earlier
        // snapshot. The result returns with request code 2.
        activity.leftProgress = activity.seekBar.getLeftProgress();
        activity.rightProgress = activity.seekBar.getRightProgress();
        MediaUtils.snapshot = null;
        MediaUtils.selectedIndex = 0;
        activity.startActivityForResult(new Intent(activity, PhotoTextEditor.class), 2);
    }
}
