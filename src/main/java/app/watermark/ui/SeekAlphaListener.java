package app.watermark.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.SeekBar;

import app.watermark.MediaUtils;
import com.alvaza.watermarkvideo.VideoCropActivity;
import com.alvaza.watermarkvideo.utill.SingleFingerView;

public class SeekAlphaListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoCropActivity activity;
    /** The sticker as it came, and what the last release made of it. */
    public Bitmap source, faded;

    public SeekAlphaListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Live preview only: scales progress 0..255 to view alpha 0..1, e.g. 128 gives about 0.5.
        SingleFingerView.watermarkView.setAlpha(progress / 255f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Scrubbing never changes the bitmap; it is changed only when the thumb is released.
        int opacity = seekBar.getProgress(); // applied to the png image as its opacity
        // Each release fades the sticker as it came, so two releases at 128 leave 128.
        if (MediaUtils.scaledSnapshot != faded) {
            source = MediaUtils.scaledSnapshot;
        }
        Bitmap processed = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(processed);
        Paint paint = new Paint();
        paint.setAlpha(opacity);
        canvas.drawBitmap(source, 0, 0, paint);
        faded = processed;
        MediaUtils.scaledSnapshot = processed;
        activity.opacityApplied = true;
    }
}
