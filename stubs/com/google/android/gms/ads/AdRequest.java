// Stand-in for the ad library, which is not available here: no ad server, so no ad ever loads.
package com.google.android.gms.ads;

/** An ad request; it carries nothing here. */
public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
