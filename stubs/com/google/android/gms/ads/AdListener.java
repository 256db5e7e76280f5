// Stand-in for the ad library, which is not available here: no ad server, so no ad ever loads.
package com.google.android.gms.ads;

/** Ad event callbacks; since no ad loads here, they are never called. */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
