/* Stand-in for the ads service (Google Mobile Ads SDK): there is no ad server here, so every load fails. */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
