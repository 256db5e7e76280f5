// Stand-in for the ad library, which is not available here: no ad server, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/** A native ad view; like the banner, it stays empty and keeps the visibility its layout gives it. */
public class NativeExpressAdView extends AdView {

	public NativeExpressAdView(Context context) {
		super(context);
	}

	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
