package app.media;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import app.model.FolderItem;

import java.util.ArrayList;

/** Turns media store rows into list items. */
public final class MediaCursors {

	/** One item per video row: its file path as name, its content URI as path. */
	public static ArrayList<FolderItem> toItems(Cursor cursor, int res) {
		ArrayList<FolderItem> items = new ArrayList<FolderItem>();
		// A missing column throws before any item is made.
		int data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		int id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
		int taken = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
		// Rewinding first makes the loop read every row, even if the cursor was moved earlier.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			int rowId = cursor.getInt(id);
			// The row id appended to the external video URI gives the item's content URI.
			String uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rowId).toString();
			items.add(new FolderItem(res, cursor.getString(data), uri, rowId, cursor.getLong(taken)));
		}
		return items;
	}
}
