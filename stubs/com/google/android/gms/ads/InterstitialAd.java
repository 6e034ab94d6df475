// Stand-in for Google Mobile Ads' full-screen ad: it loads no ad, so isLoaded() is false and show() is never reached.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * This ignores the request, where the library fetches an ad and reports through an AdListener,
	 * which this stub cannot take.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		// Unlike the library, this never turns true after a load.
		return false;
	}

	public void show() {
	}
}
