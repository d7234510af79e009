/*
 * Starts the progress handler's update loop unless it is already scheduled, so repeated runs never
 * queue a second message.
 */
package app.watermark.ui;

import com.alvaza.watermarkvideo.VideoCropActivity;

public class HandlerKickRunnable implements Runnable {
    public final VideoCropActivity.ProgressHandler handler;

    public HandlerKickRunnable(VideoCropActivity.ProgressHandler handler, VideoCropActivity activity) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (!handler.scheduled) {
            handler.scheduled = true;
            handler.sendEmptyMessage(0);
        }
    }
}
