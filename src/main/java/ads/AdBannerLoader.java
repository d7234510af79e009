/*
 * Adds one banner view to the given layout, chosen from default preferences. An AdWebView is used
 * when AType is 0, when ABan is not 1, or when no ABanner unit id is stored. Otherwise an AdMob
 * smart banner is added; if its ad fails to load, an AdWebView is appended after it. Exceptions
 * are swallowed.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdBannerLoader {

	public static void loadBanner(final Context context, final LinearLayout layout) {
		try {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			int showFlag = sharedPreferences.getInt("ABan", 1);

			// AType defaults to 4, so only a stored 0 forces the web banner; this check runs
			// before ABan is consulted.
			if (sharedPreferences.getInt("AType", 4) == 0) {
				AdWebView webView = new AdWebView(context);
				layout.addView(webView);
				return;
			}

			ViewGroup adView;
			if (showFlag == 1) {
				String adId = sharedPreferences.getString("ABanner", "");
				if (adId.equals("")) {
					adView = new AdWebView(context);
				} else {
					AdView admobAdView = new AdView(context);
					adView = admobAdView;
					admobAdView.setAdSize(AdSize.SMART_BANNER);
					admobAdView.setAdUnitId(adId);

					admobAdView.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							super.onAdFailedToLoad(loadAdError);

							// The failed AdView is not removed, so the layout then holds both
							// views, with the web banner after it.
							layout.addView(new AdWebView(context));
						}


					});

					AdRequest adRequest = new AdRequest.Builder().build();
					admobAdView.loadAd(adRequest);
				}
			} else {
				adView = new AdWebView(context);
			}
			layout.addView(adView);
		} catch (Exception ex) {

		}
	}

}
