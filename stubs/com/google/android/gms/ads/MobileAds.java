/* Stand-in for the ads service (Google Mobile Ads SDK): there is no ad server here, so every load fails. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
	/** The app id that the service was last started with. */
	public static String appId;

	public static void initialize(Context context, String appId) {
		MobileAds.appId = appId;
	}
}
