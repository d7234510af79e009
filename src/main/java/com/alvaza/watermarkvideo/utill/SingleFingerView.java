package com.alvaza.watermarkvideo.utill;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.watermark.MediaUtils;

/**
 * Fills the video's container and holds the sticker, which one finger drags; the sticker's left
 * and top within the container go to MediaUtils.marginX and marginY.
 */
public class SingleFingerView extends FrameLayout {
	/** The newest sticker's image view. */
	public static ImageView watermarkView;

	private float downX, downY, startX, startY;

	public SingleFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every new instance replaces the static view, so it always points at the newest sticker.
		watermarkView = new ImageView(context);
		// Centred, so zero translation means the middle of the container.
		addView(watermarkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setDrawable(Drawable drawable) {
		watermarkView.setImageDrawable(drawable);
	}

	/** Lays the sticker out in the middle, not yet placed. */
	public void refreshView() {
		// Both translations and both margins go back to 0 together, which marks the sticker as not
		// placed.
		watermarkView.setTranslationX(0);
		watermarkView.setTranslationY(0);
		MediaUtils.marginX = 0;
		MediaUtils.marginY = 0;
		watermarkView.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				startX = watermarkView.getTranslationX();
				startY = watermarkView.getTranslationY();
				// Returning true on down is what makes the move and up events arrive here.
				return true;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Moves add to the translation held at touch-down, so the sticker keeps its offset
				// from the finger.
				watermarkView.setTranslationX(startX + event.getX() - downX);
				watermarkView.setTranslationY(startY + event.getY() - downY);
				// getX and getY include the translation, so these are the sticker's left and top
				// in the container.
				MediaUtils.marginX = watermarkView.getX();
				MediaUtils.marginY = watermarkView.getY();
				return true;
			default:
				return false;
		}
	}
}
