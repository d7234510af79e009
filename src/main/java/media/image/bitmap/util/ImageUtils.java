package media.image.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Decodes pictures no larger than a screen needs. */
public final class ImageUtils {
	/** Size of the last picture read from temp.jpg, before rotation. */
	public static int imageWidth, imageHeight;

	/** Decodes the picture with the power-of-two sample size that brings its larger side to maxSize or less. */
	public static Bitmap decodeBitmap(Context context, Uri uri, int maxSize) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// The bounds-only pass reads the size without allocating pixels. The stream is then opened
		// again for the real decode.
		bounds.inJustDecodeBounds = true;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(in, null, bounds);
		}
		int sampleSize = 1;
		// A 4100 px side with maxSize 1000 gives 8, and 4000 gives 4. An unreadable size of -1
		// keeps the sample size at 1.
		while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > maxSize) {
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			// BitmapFactory returns null for data it cannot decode.
			return BitmapFactory.decodeStream(in, null, options);
		}
	}
}
