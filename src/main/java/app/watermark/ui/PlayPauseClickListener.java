/*
 * Toggles playback of the video on the crop screen and keeps the button icon, the seek bar and the
 * progress loop in step.
 */
package app.watermark.ui;

import android.view.View;

import com.alvaza.watermarkvideo.R;
import com.alvaza.watermarkvideo.VideoCropActivity;
import com.alvaza.watermarkvideo.VideoSliceSeekBarH;

public class PlayPauseClickListener implements View.OnClickListener {
    public final VideoCropActivity activity;

    public PlayPauseClickListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The icon is chosen from the state before the toggle: a playing video is about to pause,
        // so it shows the play icon.
        if (activity.videoView != null && activity.videoView.isPlaying()) {
            activity.playPauseButton.setBackgroundResource(R.drawable.play);
        } else {
            activity.playPauseButton.setBackgroundResource(R.drawable.pause);
        }

        // Pausing lets the slice handles move again and hides the playhead. Playing restarts from
        // the left slice bound, puts the playhead there and starts the progress loop only if it is
        // not already running.
        if (activity.videoView.isPlaying()) {
            activity.videoView.pause();
            activity.seekBar.setSliceBlocked(false);
            VideoSliceSeekBarH seekBar = activity.seekBar;
            seekBar.progressVisible = false;
            seekBar.invalidate();
        } else {
            activity.videoView.seekTo(activity.seekBar.getLeftProgress());
            activity.videoView.start();
            VideoSliceSeekBarH seekBar = activity.seekBar;
            int leftProgress = seekBar.getLeftProgress();
            seekBar.progressVisible = true;
            seekBar.progressPosition = seekBar.valueToPosition(leftProgress);
            seekBar.invalidate();
            VideoCropActivity.ProgressHandler progressHandler = activity.seekHandler;
            if (!progressHandler.scheduled) {
                progressHandler.scheduled = true;
                progressHandler.sendEmptyMessage(0);
            }
        }
    }
}
