package app.watermark;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The sticker being edited, shared by the editor screens, and file helpers for it. */
public final class MediaUtils {
	public static Uri imageUri;
	public static Bitmap snapshot;
	public static Bitmap scaledSnapshot;
	/** 1 while a new sticker waits in snapshot for the editor. */
	public static int selectedIndex;
	/** The sticker's left and top in its container; both 0 while it was never placed. */
	public static float marginX, marginY;

	/** Writes the picture as PNG to a new temporary file, whose path holds no space. */
	public static File saveTempBitmap(Bitmap bitmap) {
		try {
			// The file goes in the system temporary directory under a generated name.
			File file = File.createTempFile("watermark", ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			return file;
		} catch (IOException e) {
			// An I/O failure reaches the caller as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	/** The file path a picked item names: a file URI's path, or a content URI's _data column. */
	public static String getPathFromUri(Context context, Uri uri) {
		// File URIs carry their path. Only other schemes go through the content resolver.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
			// Only the first row is read.
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		}
	}
}
