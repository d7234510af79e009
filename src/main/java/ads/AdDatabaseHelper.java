/*
 * Opens the myAds SQLite database at version 1 and defines the two ad tables that AdConfigFetcher
 * fills and AdWebView reads.
 */
package ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdDatabaseHelper extends SQLiteOpenHelper {
	private static final String ADS_DB_NAME = "myAds";
	private static final int ADS_DB_VERSION = 1;

	public AdDatabaseHelper(Context context) {
		super(context, ADS_DB_NAME, null, ADS_DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters, because AdConfigFetcher inserts with positional VALUES lists.
		db.execSQL("CREATE TABLE IF NOT EXISTS myBanner (id NUMERIC, pn TEXT, imgUrl TEXT, pn_ TEXT,pn_check TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS myInterstitial (id NUMERIC, pn TEXT, imgUrl TEXT, pn_ TEXT," +
				"pn_check TEXT, title TEXT,content TEXT, btnOK TEXT, btnCancel TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards all stored ads and recreates empty tables; rows return only when the
		// next config fetch succeeds.
		try {
			db.execSQL("DROP TABLE IF EXISTS myBanner");
			db.execSQL("DROP TABLE IF EXISTS myInterstitial");
			onCreate(db);
		}catch(Exception ex){
			
		}
	}
}
