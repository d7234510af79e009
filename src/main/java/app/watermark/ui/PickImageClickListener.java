/*
 * Opens the system image picker to choose a watermark picture. The slice bounds are saved first.
 */
package app.watermark.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import app.watermark.MediaUtils;
import com.alvaza.watermarkvideo.VideoCropActivity;

public class PickImageClickListener implements View.OnClickListener {
    public final VideoCropActivity activity;

    public PickImageClickListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Saves the slice bounds and clears the old snapshot before leaving. The picked image
        // returns with request code 1, which tells it apart from the text editor's result.
        activity.leftProgress = activity.seekBar.getLeftProgress();
        activity.rightProgress = activity.seekBar.getRightProgress();
        MediaUtils.snapshot = null;
        MediaUtils.selectedIndex = 0;
        activity.startActivityForResult(
                new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }
}
