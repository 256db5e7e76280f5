// Stand-in for the ad library, which is not available here: no ad server, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads, so it is never shown. */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** Nothing to report, as no ad ever loads. */
	public void setAdListener(AdListener adListener) {
	}

	/** Does nothing: there is no ad server. */
	public void loadAd(AdRequest adRequest) {
	}

	/** Always false, as no ad ever loads. */
	public boolean isLoaded() {
		return false;
	}

	/** Does nothing, as there is never an ad to show. */
	public void show() {
	}
}
