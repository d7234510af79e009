/*
 * Custom view that keeps two integer thumb values between 0 and maxValue, at least progressMinDiff
 * apart, and maps them linearly onto the padded width less one thumb width. A touch takes the
 * nearer thumb on down and moves it through setLeftProgress or setRightProgress, which clamp, push
 * the other thumb, redraw and notify the listener; setSliceBlocked turns off all touch handling.
 * onDraw paints the grey track, the selected span, both thumbs and, while progressVisible is set,
 * a red playhead at the x position progressPosition.
 */
package com.alvaza.watermarkvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The editor's slice bar: values run 0..max, two thumbs choose the part of the video to keep, and
 * a playhead shows playback while progressVisible is set.
 */
public class VideoSliceSeekBarH extends View {

    public interface SeekBarChangeListener {
        void seekBarValueChanged(int leftThumb, int rightThumb);
    }

    /** The playhead: shown while set, at x position progressPosition on the bar. */
    public boolean progressVisible = false;
    public int progressPosition = 0;

    private int maxValue = 100;
    private int leftProgress = 0, rightProgress = 0;
    private int progressMinDiff = 0;
    private boolean sliceBlocked = false;
    private SeekBarChangeListener listener;
    /** The thumb a finger holds: 1 left, 2 right, 0 none. */
    private int heldThumb = 0;
    private final Paint paint = new Paint();
    private final int thumbWidth;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twelve density-independent pixels; at density 2 the thumbs are 24 px wide.
        thumbWidth = (int) (12 * context.getResources().getDisplayMetrics().density);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = Math.max(maxValue, 0);
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /** Moves the left thumb, pushing the right one on to keep them progressMinDiff apart. */
    public void setLeftProgress(int value) {
        // The left thumb stops progressMinDiff short of the end: with max 100 and min diff 10,
        // setLeftProgress(95) gives left 90 and pushes right to at least 100.
        leftProgress = clamp(value, 0, maxValue - progressMinDiff);
        rightProgress = Math.max(rightProgress, leftProgress + progressMinDiff);
        changed();
    }

    /** Moves the right thumb, pushing the left one back to keep them progressMinDiff apart. */
    public void setRightProgress(int value) {
        // With max 100 and min diff 10, setRightProgress(3) gives right 10 and pulls left down to
        // at most 0.
        rightProgress = clamp(value, progressMinDiff, maxValue);
        leftProgress = Math.min(leftProgress, rightProgress - progressMinDiff);
        changed();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Both setters call this, so the listener hears of changes made by code as well as by
     * dragging.
     */
    private void changed() {
        invalidate();
        if (listener != null) {
            listener.seekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private int trackStart() {
        return getPaddingLeft() + thumbWidth / 2;
    }

    /**
     * At least 1, so that positionToValue never divides by zero before layout, while the width is
     * still 0.
     */
    private int trackLength() {
        return Math.max(getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth, 1);
    }

    /** The x position of a value on the bar. */
    public int valueToPosition(int value) {
        if (maxValue == 0) return trackStart();
        // Long arithmetic keeps value times length from overflowing int; with track start 6,
        // length 300 and max 100, value 50 lands at 6 + 150 = 156.
        return trackStart() + (int) ((long) value * trackLength() / maxValue);
    }

    private int positionToValue(float x) {
        // The inverse of valueToPosition, truncated and clamped, so a finger past either end gives
        // 0 or maxValue; with the numbers above, x 156 gives 50.
        return clamp((int) ((long) (x - trackStart()) * maxValue / trackLength()), 0, maxValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event declines the whole gesture, so no later events of it
        // arrive here.
        if (sliceBlocked) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the finger takes the nearer thumb
                heldThumb = Math.abs(x - valueToPosition(leftProgress)) <= Math.abs(x - valueToPosition(rightProgress)) ? 1 : 2;
                // fall through: the thumb goes to the finger at once
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move after ACTION_CANCEL finds heldThumb 0 and changes nothing.
                if (heldThumb == 1) {
                    setLeftProgress(positionToValue(x));
                } else if (heldThumb == 2) {
                    setRightProgress(positionToValue(x));
                }
                // The up event still moves the thumb to the release point before the hold ends.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    heldThumb = 0;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                heldThumb = 0;
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        int middle = (top + bottom) / 2, left = valueToPosition(leftProgress), right = valueToPosition(rightProgress);
        paint.setColor(Color.LTGRAY);
        // The track spans exactly the positions that values 0 through maxValue map to.
        canvas.drawRect(trackStart(), middle - 4, trackStart() + trackLength(), middle + 4, paint);
        paint.setColor(Color.rgb(0, 150, 136));
        canvas.drawRect(left, middle - 6, right, middle + 6, paint);
        paint.setColor(Color.rgb(63, 81, 181));
        canvas.drawRect(left - thumbWidth / 2, top, left + thumbWidth / 2, bottom, paint);
        canvas.drawRect(right - thumbWidth / 2, top, right + thumbWidth / 2, bottom, paint);
        // progressPosition is drawn as given, so it must already be a pixel x such as
        // valueToPosition returns.
        if (progressVisible) {
            paint.setColor(Color.RED);
            canvas.drawRect(progressPosition - 2, top, progressPosition + 2, bottom, paint);
        }
    }
}
