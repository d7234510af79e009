/*
 * WebView that renders one house banner. At construction, if AdUtils.canLoadAds allows it, the
 * view builds HTML from the asset template d.ttf filled with a row from myBanner and loads it as
 * base64 data. The view starts GONE; BannerWebViewClient shows it only after a page with the
 * expected title finishes, and then advances BannerId, which buildAdHtml uses to rotate rows.
 * JavaScript is enabled, with MyJavascriptInterfaceImpl exposed under the name myad.
 */
package ads;

import app.common.ads.util.AdUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.utils.MyApplication;
import com.utils.MyJavascriptInterfaceImpl;

import java.io.InputStream;
import java.util.Random;

public class AdWebView extends WebView {
	public Context context;

	public AdWebView(final Context context) {
		super(context);
		this.context = context;
		try {
			this.clearCache(false);
			this.setFocusable(false);
			this.setFocusableInTouchMode(false);
			this.setVisibility(View.GONE);
			this.setVerticalScrollBarEnabled(false);
			this.setHorizontalScrollBarEnabled(false);
			this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			this.getSettings().setUserAgentString("myad");
			this.getSettings().setSupportZoom(false);
			this.getSettings().setBuiltInZoomControls(false);
			this.getSettings().setJavaScriptEnabled(true);
			this.addJavascriptInterface(new MyJavascriptInterfaceImpl(this.context), "myad");

			this.setWebViewClient(new BannerWebViewClient(this));

			try {
				if (AdUtils.canLoadAds(this.getContext())) {
					String html = buildAdHtml();
					// An empty result means myBanner had no rows or building failed, so nothing is
					// loaded and the view stays hidden.
					if (html.equals("")) {
						this.setVisibility(View.GONE);
					} else {
						// Base64 encoding keeps loadData from misreading characters such as # or %
						// in the markup.
						String asbase64 = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);
						this.loadData(asbase64, "text/html; charset=UTF-8", "base64");
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns the filled template, or an empty string when myBanner is empty. On a preference,
	 * query or replacement error it also hides and destroys this view.
	 */
	public String buildAdHtml() {
		String html = "";
		boolean isRandom;
		int bannerId = 0;
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			bannerId = prefs.getInt("BannerId", 0);
			isRandom = prefs.getInt("RandomBanner", 0) == 1;
		} catch (Exception ex) {
			this.setVisibility(View.GONE);
			this.destroy();
			return html;
		}
		// The banner template is an asset; if it cannot be read it stays empty
		String template = "";
		try {
			InputStream hIs = context.getAssets().open("d.ttf");
			int size = hIs.available();
			byte[] b = new byte[size];
			hIs.read(b);
			hIs.close();
			template = new String(b);
		} catch (Exception ex) {
		}
		Cursor cursor;
		boolean hasRows;
		String imgUrl = null;
		String pn_ = null;
		String pn_check = null;
		try {
			cursor = MyApplication.database.rawQuery("select * from myBanner ORDER BY id", null);
			hasRows = cursor.moveToFirst();
			if (hasRows) {
				// BannerId grows without bound, so it is reduced modulo the row count; with 3
				// rows, a BannerId of 7 selects position 1. When RandomBanner is 1, a random
				// position is used instead.
				bannerId = bannerId % cursor.getCount();
				int position = bannerId;
				if (isRandom) {
					Random rnd = new Random();
					position = rnd.nextInt(cursor.getCount());
				}
				cursor.moveToPosition(position);
				String pn = cursor.getString(cursor.getColumnIndex("pn"));
				imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
				pn_ = cursor.getString(cursor.getColumnIndex("pn_"));
				pn_check = cursor.getString(cursor.getColumnIndex("pn_check"));

				// Placeholders are the quoted tokens 'pn', 'pn_' and 'pn_check', plus banner.gif.
				// Replacing 'pn' first leaves 'pn_' intact, because the closing quote must follow
				// pn directly. Escaping keeps each value inside its single-quoted JavaScript
				// string.
				html = template.replace("'pn'", "'" + escapeJsString(pn) + "'");
			}
		} catch (Exception ex) {
			this.setVisibility(View.GONE);
			this.destroy();
			return html;
		}
		try {
			if (hasRows) {
				html = html.replace("banner.gif", encodeUrlChars(imgUrl));
				html = html.replace("'pn_'", "'" + escapeJsString(pn_) + "'");
				html = html.replace("'pn_check'", "'" + escapeJsString(pn_check) + "'");
			}
			//Close the cursor
			cursor.close();

		} catch (Exception ex) {
			this.setVisibility(View.GONE);
			this.destroy();
			return html;
		}
		return html;
	}

	private static String escapeJsString(String value) {
		// String.valueOf turns a null column into the text null instead of throwing.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c == '\u2028' || c == '\u2029') {
				sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String encodeUrlChars(String value) {
		if (value == null) return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c <= 0x20 || c == '"' || c == '\'' || c == '<' || c == '>' || c == '\\' || c == '`') {
				// Writes two uppercase hex digits by OR-ing with 0x100 and dropping the leading 1;
				// for example, a space (0x20) gives 120, then %20.
				sb.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			ViewGroup.LayoutParams params = getLayoutParams();
			// Converts 50 density-independent pixels to pixels, so a density of 2.0 gives 100 px;
			// the width is set to the full screen width.
			float pixels = 50 * this.getContext().getResources().getDisplayMetrics().density;
			params.width = getContext().getResources().getDisplayMetrics().widthPixels;
			params.height = (int) pixels;

			setMeasuredDimension(params.width, params.height);
			setLayoutParams(params);
		} catch (Exception ex) {

		}

	}
}
