package loader.processor;

import android.graphics.Bitmap;

/**
 * Provides an ability to process {@link Bitmap}.
 */
public interface BitmapProcessor {
	/**
	 * Processes input {@link Bitmap} image.
	 * 
	 * @param bitmap
	 *            Original bitmap
	 * @return Processed bitmap
	 */
	Bitmap process(Bitmap bitmap);
}
