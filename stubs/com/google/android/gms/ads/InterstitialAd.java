/* Stand-in for the ads service (Google Mobile Ads SDK): there is no ad server here, so every load fails. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.fail(listener);
	}

	public boolean isLoaded() {
		// Fixed false here, since every load fails.
		return false;
	}

	public void show() {
	}
}
