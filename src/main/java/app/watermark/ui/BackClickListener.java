/*
 * Makes a view click act like the system back key on the crop screen.
 */
package app.watermark.ui;

import android.view.View;

import com.alvaza.watermarkvideo.CropImageActivity;

public class BackClickListener implements View.OnClickListener {
    public final CropImageActivity activity;

    public BackClickListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
