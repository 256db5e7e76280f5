// Stand-in for the ad library, which is not available here: no ad server, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A native ad view. It stays empty and keeps the visibility its layout gives it. */
public class NativeExpressAdView extends FrameLayout {

	public NativeExpressAdView(Context context) {
		super(context);
	}

	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Nothing to report, as no ad ever loads. */
	public void setAdListener(AdListener adListener) {
	}

	/** Does nothing: there is no ad server, so the listener's onAdLoaded is never called. */
	public void loadAd(AdRequest adRequest) {
	}
}
