/*
 * Reloads the main screen's video list when the user confirms the dialog.
 */
package app.watermark.ui;

import android.content.DialogInterface;

import com.alvaza.watermarkvideo.MainActivity;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ConfirmDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.loadVideos();
    }
}
