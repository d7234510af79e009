/*
 * Decides after each page load whether the AdWebView is shown. Only a page titled MyTITLE makes it
 * visible, and it also increments the stored BannerId so the next AdWebView built picks the
 * following row; any other page hides it.
 */
package ads;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BannerWebViewClient extends WebViewClient {
	public final AdWebView webView;

	public BannerWebViewClient(final AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The about:blank finish is skipped so that it neither hides the view nor counts as a
		// shown banner.
		if (url.equals("about:blank")) {
			return;
		}


		String title = webView.getTitle();
		boolean result = title != null && title.equals("MyTITLE");

		if (result) {
			webView.setVisibility(View.VISIBLE);
			try {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(webView.getContext());
				int bannerId = 0;
				bannerId = sharedPreferences.getInt("BannerId", 0);
				bannerId++;
				sharedPreferences.edit().putInt("BannerId", bannerId).commit();
			} catch (Exception ex) {

			}
		} else {
			webView.setVisibility(View.GONE);
		}
	}
}
