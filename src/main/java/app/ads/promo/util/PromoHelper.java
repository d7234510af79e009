/*
 * Routes a promotion three ways. openPromotion sends the package to the store app, falling back to
 * the web store page when no app handles it. showDialog starts the MyActivity promotion screen
 * with texts from a JSON message. showNotification posts a notification whose tap starts that
 * screen. promotion builds the shared MyActivity intent with the pn, pn_ and pn_check extras, and
 * withTask adds FLAG_ACTIVITY_NEW_TASK whenever the caller is not an Activity, as starting an
 * activity from other contexts requires.
 */
package app.ads.promo.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.utils.MyActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** Opens a promoted app in the store, or shows it as a promotion screen or a notification. */
public final class PromoHelper {
	private static final String CHANNEL = "promotions";

	/** Opens pn (a package name, or an address holding "://") in the store app, else its web page. */
	public static void openPromotion(Context context, String pn, String pn_, String pn_check) {
		String target = pn.contains("://") ? pn : "market://details?id=" + pn;
		try {
			context.startActivity(withTask(context, new Intent(Intent.ACTION_VIEW, Uri.parse(target))));
		} catch (ActivityNotFoundException e) {
			// Reached when no installed app handles the market scheme; the web page is always
			// built from pn as a package id.
			context.startActivity(withTask(context, new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + pn))));
		}
	}

	/** Starts the promotion screen (MyActivity type 2) with the message's texts and image. */
	public static void showDialog(Context context, String message, String pn, String pn_, String pn_check)
			throws JSONException {
		JSONObject json = new JSONObject(message);
		Intent intent = promotion(context, "2", pn, pn_, pn_check);
		for (String key : new String[]{"title", "content", "btnOK", "btnCancel", "imgUrl"}) {
			// optString gives an empty string for a missing key, so a message lacking btnCancel
			// still starts the screen.
			intent.putExtra(key, json.optString(key));
		}
		context.startActivity(withTask(context, intent));
	}

	/** Posts a notification whose tap opens the promotion (MyActivity type 1). */
	public static void showNotification(Context context, String message, String pn, String pn_, String pn_check)
			throws JSONException {
		JSONObject json = new JSONObject(message);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist from API 26 on; creating one with an id that already exists does not add
		// a second channel, so this may run on every call.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Promotions",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = withTask(context, promotion(context, "1", pn, pn_, pn_check));
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(json.optString("title"))
				.setContentText(json.optString("content"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, pn.hashCode(), intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// The package name's hash is both the PendingIntent request code and the notification id,
		// so a later promotion of the same package replaces its notification and, through
		// FLAG_UPDATE_CURRENT, its extras.
		manager.notify(pn.hashCode(), builder.build());
	}

	private static Intent promotion(Context context, String type, String pn, String pn_, String pn_check) {
		return new Intent(context, MyActivity.class).putExtra("type", type).putExtra("pn", pn)
				.putExtra("pn_", pn_).putExtra("pn_check", pn_check);
	}

	private static Intent withTask(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
