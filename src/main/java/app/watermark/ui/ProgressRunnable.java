/*
 * Updates the watermarking dialog with how far processing has got through the remaining slice.
 */
package app.watermark.ui;

import com.alvaza.watermarkvideo.VideoCropActivity;

public class ProgressRunnable implements Runnable {
    public final VideoCropActivity activity;
    public final int progress;

    public ProgressRunnable(VideoCropActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        VideoCropActivity act = activity;
        // Progress as a percent of the slice length, e.g. 30000 of 60000 gives 50.
        act.pendingValue = (100.0 * progress) / act.playbackState.remaining();

        // Adds 2 points and caps the result at 100, so 50 shows as 52 and 99 shows as 100. The
        // format rounds to a whole number.
        if ((activity.pendingValue + 2.0) > 100.0) {
            activity.pendingValue = 100.0;
        } else {
            activity.pendingValue += 2.0;
        }

        activity.progressDialog.setMessage("Video Watermarking..." + String.format("%.0f", activity.pendingValue) + "%");
    }
}
