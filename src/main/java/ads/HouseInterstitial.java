/*
 * Shows one house interstitial: when the network check passes it reads the myInterstitial rows in
 * id order. It picks one by the stored InterstitialId counter, or at random, and starts MyActivity
 * with type "2" and that row's columns as extras. It then advances the counter. A failed query or
 * start is printed, and nothing is shown.
 */
package ads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import app.common.ads.util.AdUtils;

import com.utils.MyActivity;
import com.utils.MyApplication;

import java.util.Random;

/** The house interstitial: the next myInterstitial row, shown as a promotion screen. */
public class HouseInterstitial {
	/**
	 * Each name must be a column of myInterstitial, since getColumnIndexOrThrow throws otherwise
	 * and the catch then skips the whole show.
	 */
	private static final String[] COLUMNS = {"pn", "pn_", "pn_check", "title", "content", "btnOK", "btnCancel", "imgUrl"};

	public static void show(Activity activity) {
		if (!AdUtils.canLoadAds(activity)) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		int interstitialId = prefs.getInt("InterstitialId", 0);
		try (Cursor cursor = MyApplication.database.rawQuery("select * from myInterstitial ORDER BY id", null)) {
			if (!cursor.moveToFirst()) {
				return;
			}
			// Rows are taken in turn, as the banner does with BannerId, or at random
			int position = interstitialId % cursor.getCount();
			if (prefs.getInt("RandomInterstitial", 0) == 1) {
				position = new Random().nextInt(cursor.getCount());
			}
			cursor.moveToPosition(position);
			Intent intent = new Intent(activity, MyActivity.class);
			intent.putExtra("type", "2");
			for (String column : COLUMNS) {
				intent.putExtra(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
			}
			activity.startActivity(intent);
			// The counter also advances in random mode; with two rows, counters 0, 1, 2 give
			// positions 0, 1, 0.
			prefs.edit().putInt("InterstitialId", interstitialId + 1).commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
