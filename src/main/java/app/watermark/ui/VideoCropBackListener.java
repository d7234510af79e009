/*
 * Makes a view click act like the system back key on the video crop screen.
 */
package app.watermark.ui;

import android.view.View;

import com.alvaza.watermarkvideo.VideoCropActivity;

public class VideoCropBackListener implements View.OnClickListener {
    public final VideoCropActivity activity;

    public VideoCropBackListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
