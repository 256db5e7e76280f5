/*
 * Shows four help tips, each a title and a description set in the App typefaces, under a banner ad
 * and a native ad that become visible once they load. Tapping the back layout and pressing Back
 * both go through back(), which opens CoolingTipsActivity with a right-slide transition and
 * finishes this screen.
 */
package com.garberix.coolermaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

public class Help extends Activity {
	private RelativeLayout HelpBackLay;
	FrameLayout frameLayout;
	Context context;
	private TextView Tip1TitTxt, Tip1DesTxt;
	private TextView Tip2TitTxt, Tip2DesTxt;
	private TextView Tip3TitTxt, Tip3DesTxt;
	private TextView Tip4TitTxt, Tip4DesTxt;
	private TextView titleTxt;
	private AdView adview;
	private NativeExpressAdView adViewNative;

	/**
	 * Each ad listener is attached before loadAd so its onAdLoaded callback can reveal the view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_help);
		HelpBackLay = (RelativeLayout) findViewById(R.id.Helpbacklay);
		frameLayout = (FrameLayout) findViewById(R.id.adsFrameholder);
		adview = (AdView) findViewById(R.id.Ads);
		adview.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adview.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
		adViewNative = (NativeExpressAdView) findViewById(R.id.NativeMedium);
		adViewNative.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adViewNative.setVisibility(View.VISIBLE);
			}
		});

		AdRequest adRequestNative = new AdRequest.Builder().build();

		adViewNative.loadAd(adRequestNative);
		
		titleTxt = (TextView) findViewById(R.id.textView8);

		Tip1TitTxt = (TextView) findViewById(R.id.textView9);
		Tip1DesTxt = (TextView) findViewById(R.id.textView10);
		Tip2TitTxt = (TextView) findViewById(R.id.causeOverheatTitHelp);
		Tip2DesTxt = (TextView) findViewById(R.id.causeOverheatTitHelpDetail);
		Tip3TitTxt = (TextView) findViewById(R.id.damageOverHeatHeplTit);
		Tip3DesTxt = (TextView) findViewById(R.id.damageOverHeatDetailHelp);
		Tip4TitTxt = (TextView) findViewById(R.id.consequenceOverHeatTitHelp);
		Tip4DesTxt = (TextView) findViewById(R.id.consequenceOverHeatDetailHelp);

		titleTxt.setTypeface(App.RobotoBold);
		
		Tip1TitTxt.setTypeface(App.RobotoRegular);
		Tip1DesTxt.setTypeface(App.RobotoLight);

		Tip2TitTxt.setTypeface(App.RobotoRegular);
		Tip2DesTxt.setTypeface(App.RobotoLight);

		Tip3TitTxt.setTypeface(App.RobotoRegular);
		Tip3DesTxt.setTypeface(App.RobotoLight);

		Tip4TitTxt.setTypeface(App.RobotoRegular);
		Tip4DesTxt.setTypeface(App.RobotoLight);

		// HelpBackLay works as an on-screen back control that goes through the same method as the
		// system Back key.
		HelpBackLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	/**
	 * Replaces the default behavior of just finishing, so Back always opens CoolingTipsActivity.
	 */
	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Starts CoolingTipsActivity, then applies the slide pair, which takes effect only when called
	 * after startActivity, and finishes so Help does not stay on the back stack.
	 */
	public void back() {
		startActivity(new Intent(context, CoolingTipsActivity.class));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}
}
