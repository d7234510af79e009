/*
 * Stand-in for the device's media store (authority "media"): video and image rows in SQLite,
 * queried through SQLiteQueryBuilder so that the app's own selections run as on a device.
 * It is the device's media scanner too: a video file named by Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
 * gets a row, its duration read with Debian's ffprobe.
 * The start and the tests register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package media.store;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
			+ " _size INTEGER, duration INTEGER, date_added INTEGER, datetaken INTEGER, bucket_id INTEGER,"
			+ " bucket_display_name TEXT, mime_type TEXT)";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null name makes the database in-memory, so its rows last only as long as this
		// provider, unlike a device's media store, which keeps them.
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				d.execSQL("CREATE TABLE video " + COLUMNS);
				d.execSQL("CREATE TABLE images " + COLUMNS);
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		IntentFilter scanFile = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanFile.addDataScheme("file");
		getContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				scan(new File(intent.getData().getPath()));
			}
		}, scanFile, Context.RECEIVER_EXPORTED);
		return true;
	}

	/** The scanner's part: the file's row is replaced by one read from the file, if it is a video. */
	private void scan(File file) {
		String path = file.getAbsolutePath();
		db.delete("video", "_data=?", new String[]{path});
		String mime = URLConnection.guessContentTypeFromName(file.getName());
		// Only video files get a row here, while a device's scanner also adds images and audio.
		if (!file.isFile() || mime == null || !mime.startsWith("video/")) return;
		Long duration = probeDuration(file);
		if (duration == null) return;
		ContentValues values = new ContentValues();
		values.put("_data", path);
		values.put("_display_name", file.getName());
		values.put("_size", file.length());
		values.put("duration", duration);
		values.put("date_added", file.lastModified() / 1000);
		values.put("datetaken", file.lastModified());
		values.put("bucket_id", file.getParent().hashCode());
		values.put("bucket_display_name", file.getParentFile().getName());
		values.put("mime_type", mime);
		db.insert("video", null, values);
	}

	/** The file's duration in ms as ffprobe reads it, or null where it reads none. */
	private static Long probeDuration(File file) {
		try {
			Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
					"-of", "csv=p=0", file.getPath()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			String out = new String(process.getInputStream().readAllBytes()).trim();
			return process.waitFor() == 0 ? Math.round(Double.parseDouble(out) * 1000) : null;
		} catch (IOException | NumberFormatException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** content://media/external/{video|images}/media[/id] */
	private static String table(Uri uri) {
		List<String> segments = uri.getPathSegments();
		// Only the video and images tables are served: audio, files and other media store URIs
		// throw here, while a device answers them.
		if (segments.size() < 3 || !(segments.get(1).equals("video") || segments.get(1).equals("images"))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return segments.get(1);
	}

	private static String id(Uri uri) {
		List<String> segments = uri.getPathSegments();
		return segments.size() > 3 ? segments.get(3) : null;
	}

	private static String[] withId(String id, String[] args) {
		int n = args == null ? 0 : args.length;
		String[] all = new String[n + 1];
		all[0] = id;
		if (n > 0) System.arraycopy(args, 0, all, 1, n);
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(table(uri));
		String id = id(uri);
		if (id != null) {
			qb.appendWhere("_id=?");
			selectionArgs = withId(id, selectionArgs);
		}
		return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String id = id(uri);
		if (id == null) return db.delete(table(uri), selection, selectionArgs);
		String where = selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
		return db.delete(table(uri), where, withId(id, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The id in an item URI is ignored here, so an update changes every row the selection
		// matches, while a device updates only that item.
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		if (id(uri) == null) return "vnd.android.cursor.dir/" + table(uri);
		try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
			if (id(uri) == null || !c.moveToFirst()) throw new FileNotFoundException(uri.toString());
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
		}
	}
}
