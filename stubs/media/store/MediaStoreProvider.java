/*
 * Stand-in for the device's media store (authority "media"): video and image rows in SQLite,
 * queried through SQLiteQueryBuilder so that the app's own selections run as on a device.
 * The start and the tests register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package media.store;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
			+ " _size INTEGER, duration INTEGER, date_added INTEGER, datetaken INTEGER, bucket_id INTEGER,"
			+ " bucket_display_name TEXT, mime_type TEXT)";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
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
		return true;
	}

	/** content://media/external/{video|images}/media[/id] */
	private static String table(Uri uri) {
		List<String> segments = uri.getPathSegments();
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
