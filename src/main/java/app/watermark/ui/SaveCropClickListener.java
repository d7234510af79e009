/*
 * Saves the cropped image from the crop screen and closes it, handing the result on in one of two
 * ways.
 */
package app.watermark.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import app.watermark.MediaUtils;
import com.alvaza.watermarkvideo.CropImageActivity;

import java.io.File;

public class SaveCropClickListener implements View.OnClickListener {
    public final CropImageActivity activity;

    public SaveCropClickListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bitmap cropped = activity.cropImageView.getCroppedImage();
        File tempFile = MediaUtils.saveTempBitmap(cropped);

        // When opened from the main flow, the bitmap goes to the shared snapshot with index 1 and
        // the image URI cleared. Otherwise the caller gets RESULT_OK with an empty intent.
        if (activity.fromMain) {
            MediaUtils.imageUri = null;
            tempFile.toString();
            MediaUtils.selectedIndex = 1;
            MediaUtils.snapshot = cropped;
        } else {
            activity.setResult(Activity.RESULT_OK, new Intent());
        }

        activity.finish();
    }
}
