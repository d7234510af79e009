/* Stand-in for the ads service (Google Mobile Ads SDK): there is no ad server here, so every load fails. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdFailedToLoad(LoadAdError error) {
	}

	public void onAdLoaded() {
	}

	public void onAdClicked() {
	}
}
