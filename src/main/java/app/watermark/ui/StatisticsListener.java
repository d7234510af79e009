/*
 * Forwards mobile-ffmpeg statistics callbacks to VideoCropActivity, handing each report's time to
 * a ProgressRunnable posted through runOnUiThread, because views may only be changed on the main
 * thread.
 */
package app.watermark.ui;

import com.alvaza.watermarkvideo.VideoCropActivity;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

public class StatisticsListener implements StatisticsCallback {
    public final VideoCropActivity activity;

    public StatisticsListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void apply(Statistics statistics) {
        // Each encoder report updates the progress message on the UI thread.
        activity.runOnUiThread(new ProgressRunnable(activity, statistics.getTime()));
    }
}
