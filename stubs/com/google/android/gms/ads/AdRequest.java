/* Stand-in for the ads service (Google Mobile Ads SDK): there is no ad server here, so every load fails. */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	/** There is no ad server: every request fails, as one that found no ad. */
	static void fail(AdListener listener) {
		if (listener != null) {
			listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
			listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL));
		}
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
