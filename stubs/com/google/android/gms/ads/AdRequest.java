/* Stand-in for the ads service (Google Mobile Ads SDK): there is no ad server here, so every load fails. */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
