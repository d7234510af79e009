package app.common.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Checks made before the house ads fetch, show or promote anything. */
public final class AdUtils {

	/** True while the device has a connected network. */
	public static boolean canLoadAds(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service counts as no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True when the package is not installed, so it may be promoted. */
	public static boolean isPackageAllowed(Context context, String pn) {
		try {
			// A found package is installed, so it is not promoted. Only NameNotFoundException
			// allows promotion.
			context.getPackageManager().getPackageInfo(pn, 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}
}
