/*
 * Dialog button handler that opens a promotion target through PromoHelper, passing pn_ and
 * pn_check along, and then finishes the hosting activity. By default the target is this app's own
 * market details page.
 */
package ads;

import app.ads.promo.util.PromoHelper;

import android.app.Activity;
import android.content.DialogInterface;

import app.common.text.util.StringUtils;

public class ActionClickListener implements DialogInterface.OnClickListener {
	public final Activity activity;
	public final String packageUrl;
	public final String pn_;
	public final String pn_check;

	public ActionClickListener(Activity activity, String url,
							String pn_, String pn_check) {

		this.activity = activity;
		this.packageUrl = url;
		this.pn_ = pn_;
		this.pn_check = pn_check;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String targetUrl = StringUtils.concat("market://details?id=", activity.getPackageName());
		// Only a p_ prefix selects packageUrl, with the prefix stripped (p_abc opens abc); any
		// other packageUrl is ignored.
		if (packageUrl.startsWith("p_" )) {
			targetUrl = packageUrl.substring(2);
		}
		PromoHelper.openPromotion(activity, targetUrl, pn_, pn_check);
		activity.finish();
	}
}
