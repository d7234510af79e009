package ads;

import app.ads.promo.util.PromoHelper;

import android.app.Activity;
import android.content.DialogInterface;

import app.common.text.util.StringUtils;

public class ActionClickListener implements DialogInterface.OnClickListener {
	public final Activity activity;
	public final String packageUrl;
	public final String title;
	public final String message;

	public ActionClickListener(Activity activity, String url,
							String title, String message) {

		this.activity = activity;
		this.packageUrl = url;
		this.title = title;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String targetUrl = StringUtils.concat("market://details?id=", activity.getPackageName());
		if (packageUrl.startsWith("p_" )) {
			targetUrl = packageUrl.substring(2);
		}
		PromoHelper.openPromotion(activity, targetUrl, title, message);
		activity.finish();
	}
}
