/*
 * Shows the result screen after cooling: a parallax header with a temperature readout above four
 * tip cards, then a button that leads on to another screen. The stored "layout" preference picks
 * the header. When it is 0, the header shows the optimized view with a cooled temperature and a
 * tick-then-fade animation. Any other value shows the hot view, where battery broadcasts keep
 * refreshing the reading. Temperatures pass through SharedPreferences ("tempValue", "Cooled_Temp",
 * "time", "tempunit"), and setAccurateTemp and resume format them for display.
 */
package com.garberix.coolermaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberix.coolermaster.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter;

import java.util.ArrayList;
import java.util.Random;

/**
 * onCreate needs pref and editor set before the receiver is registered, and createAdapter builds
 * the header views that setAccurateTemp and resume write to.
 */
public class CoolingTipsActivity extends ActionBarActivity implements
		View.OnClickListener {
	/**
	 * Holds one tip card: the HTML heading and description text, its icon, and the link that opens
	 * the help screen.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView textView;
		public ImageView ques_logo;
		public TextView readMoreText;

		public ViewHolder(View itemView) {
			super(itemView);
			this.ques_logo = (ImageView) itemView.findViewById(R.id.ques_logo);
			this.textView = (TextView) itemView.findViewById(R.id.headingText);
			this.readMoreText = (TextView) itemView
					.findViewById(R.id.readMoreText);
			this.readMoreText.setTypeface(App.RobotoRegular);
			this.textView.setTypeface(App.RobotoRegular);
		}
	}

	private Toolbar toolbar;
	private boolean isNormalAdapter = false;
	private Button okButton;
	private RecyclerView mRecyclerView;
	Context context;
	FrameLayout recyclerFrame;
	private Animation tickGrowAnimation, iconGrowAnimation, bottomTopAnimation,
			blinkAnimation;
	private TextView temptxt, CooledTemTxt, headingText, hotTxt, tempunt,
			cooledUnitTxt, littleTxt, cpuhotTxt, optTxt, insTxt, cpuHotTxt;
	private RelativeLayout cooledTempLay, littleHigh_Layout, optimized_Layout,
			addCardsLay, tipsLayout, SettingLay;
	private FrameLayout ads_cardsLay;
	private ImageView tickImage;
	/**
	 * Raw battery reading from the broadcast, in tenths of a degree Celsius as
	 * ACTION_BATTERY_CHANGED reports it.
	 */
	private float temperature;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Float tempSharedpref = 0f;
	long lastCooledMillis, currentMillis, elapsedMillis;
	/**
	 * Last value written to the display, in the unit then chosen, so it may be Fahrenheit while
	 * the "tempValue" preference stays Celsius.
	 */
	public float tempValue = 0f, cooledTempValue = 0f;
	private float tem;
	private AdView adview;
	private String tempUnit;
	/**
	 * Copied from the "layout" preference in createAdapter; until then it holds its default 0, so
	 * a broadcast handled before createAdapter writes nothing.
	 */
	private int checkBack, layoutType;
	/**
	 * itemsList and itemsIcons are parallel: index i of each feeds row i, so both must always grow
	 * together.
	 */
	private ArrayList<String> itemsList = new ArrayList<>();
	private ArrayList<Integer> itemsIcons = new ArrayList<>();

	private Handler handler = new Handler();
	/**
	 * True for the hot header; onClick uses it to choose between HomeScreen and GraphActivity.
	 */
	private boolean isShowingHotLayout = false;

	private InterstitialAd interstitialAd;
	/**
	 * Candidate amounts, in degrees, taken off the last reading to get the shown cooled
	 * temperature.
	 */
	private double tempDrops[] = { 0.5, 1.0, 1.5, 2.0, 2.5, 3.0 };

	private Random random = new Random();

	/**
	 * Refreshes the hot header's reading and saves it as "tempValue", but only in the hot layout
	 * and only when the time stored under "time" is old enough. If "time" was never stored it
	 * reads as 0, so the gap is always large enough.
	 */
	public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			temperature = intent.getIntExtra("temperature", 0);

			lastCooledMillis = pref.getLong("time", 0);

			currentMillis = System.currentTimeMillis();
			elapsedMillis = currentMillis - lastCooledMillis;
			// Only refresh once at least two minutes have passed since the stored time
			if (elapsedMillis >= (1000 * 60 * 2)) {
				try {
					if (layoutType != 0) {
						// Float division, so a raw 345 becomes 34.5 °C; this Celsius value is what
						// gets saved, whatever unit is displayed.
						float t = temperature / 10;
						setAccurateTemp(t);
						editor.putFloat("tempValue", t);
						editor.commit();
					}

				} catch (Exception e) {
					Log.e("Exception", "CoolingTipsActivity batteryInfoReceiver: "
							+ e.getMessage());
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooling_tips);
		context = this;
		SettingLay = (RelativeLayout) findViewById(R.id.settingLay);
		SettingLay.setOnClickListener(this);
		recyclerFrame = (FrameLayout) findViewById(R.id.recyclerFrame);
		// Clears a static flag on SettingActivity before this screen builds its views.
		SettingActivity.isRunningAppActivity = false;

		tickGrowAnimation = AnimationUtils.loadAnimation(this,
				R.anim.grow_from_middle);
		iconGrowAnimation = AnimationUtils
				.loadAnimation(this, R.anim.grow_from_middle);
		bottomTopAnimation = AnimationUtils.loadAnimation(this, R.anim.bottomtop);

		headingText = (TextView) findViewById(R.id.textView8);
		headingText.setTypeface(App.RobotoRegular);

		pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor = pref.edit();
		// The battery broadcast is sticky, so onReceive may run inside registerReceiver; pref and
		// editor are set first.
		this.context.registerReceiver(this.batteryInfoReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(this);
		// The banner becomes visible only once an ad has loaded.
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
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interserial_id));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest1);
		// The interstitial is shown as soon as it finishes loading; the isLoaded check guards the
		// show call.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
		// The OK button slides in 1.5 s after creation.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				okButton.setAnimation(bottomTopAnimation);
				okButton.startAnimation(bottomTopAnimation);
				okButton.setVisibility(View.VISIBLE);
			}
		}, 1500);

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

		// Runs after okButton is found, because createAdapter sets the button's text for the
		// chosen layout.
		createAdapter(mRecyclerView);

	}

	/**
	 * Fills the tip lists, builds the adapter over them, and inflates the header. It reads
	 * "layout" to choose the optimized or hot header, and for the optimized one sets up the cooled
	 * reading and the tick sequence.
	 */
	private void createAdapter(RecyclerView recyclerView) {
		addTipRows();

		ParallaxRecyclerAdapter<String> adapter = new ParallaxRecyclerAdapter<String>(
				itemsList) {
			// The row text is HTML built by addTipRows, so Html.fromHtml renders the heading and
			// paragraph; the icon comes from the same index in itemsIcons.
			@Override
			public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder,
					ParallaxRecyclerAdapter<String> adapter, int i) {

				((ViewHolder) viewHolder).textView.setText(Html
						.fromHtml(adapter.getData().get(i)));
				((ViewHolder) viewHolder).ques_logo.setBackgroundResource(itemsIcons.get(i));
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolderImpl(
					ViewGroup viewGroup,
					ParallaxRecyclerAdapter<String> adapter, int i) {
				final ViewHolder holder = new ViewHolder(getLayoutInflater()
						.inflate(R.layout.row_recyclerview_cards, viewGroup,
								false));

				// Each new card's icon grows in 300 ms after its holder is created; every card
				// shares the single iconGrowAnimation instance.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						holder.ques_logo.setAnimation(iconGrowAnimation);
						holder.ques_logo.startAnimation(iconGrowAnimation);
						holder.ques_logo.setVisibility(View.VISIBLE);
					}
				}, 300);
				
				// Opens Help and closes this screen, so going back from Help does not return here.
				holder.readMoreText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent i=new Intent(context,Help.class);
						startActivity(i);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						finish();
					}
				});

				return holder;
			}

			// Counts from itemsList, the same list handed to the adapter, so the count matches the
			// bound data.
			@Override
			public int getItemCountImpl(ParallaxRecyclerAdapter<String> adapter) {
				return itemsList.size();
			}
		};

		adapter.setOnClickEvent(new ParallaxRecyclerAdapter.OnClickEvent() {
			@Override
			public void onClick(View v, int position) {
			}
		});

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		View header = getLayoutInflater().inflate(R.layout.header, recyclerView,
				false);

		cpuHotTxt = (TextView) header.findViewById(R.id.cpuhotTxt);
		tickImage = (ImageView) header.findViewById(R.id.tickImage);
		cooledTempLay = (RelativeLayout) header.findViewById(R.id.cooledTempLay);
		littleHigh_Layout = (RelativeLayout) header
				.findViewById(R.id.littleHigh_Layout);
		littleHigh_Layout.setVisibility(View.GONE);
		addCardsLay = (RelativeLayout) header.findViewById(R.id.addCardsLay);
		ads_cardsLay = (FrameLayout) header.findViewById(R.id.fl_adplaceholder);
		optimized_Layout = (RelativeLayout) header
				.findViewById(R.id.optimized_Layout);
		optimized_Layout.setVisibility(View.GONE);
		// hotTxt, cpuhotTxt and cpuHotTxt all look up R.id.cpuhotTxt, so they refer to the same
		// TextView.
		hotTxt = (TextView) header.findViewById(R.id.cpuhotTxt);
		temptxt = (TextView) header.findViewById(R.id.TemTxt);
		CooledTemTxt = (TextView) header.findViewById(R.id.CooledTemTxt);
		cooledUnitTxt = (TextView) header.findViewById(R.id.cooledUnitTxt);
		tempunt = (TextView) header.findViewById(R.id.unitTxt);
		littleTxt = (TextView) header.findViewById(R.id.littleTxt);
		cpuhotTxt = (TextView) header.findViewById(R.id.cpuhotTxt);
		optTxt = (TextView) header.findViewById(R.id.optTxt);
		insTxt = (TextView) header.findViewById(R.id.insTxt);

		hotTxt.setTypeface(App.RobotoRegular);
		temptxt.setTypeface(App.RobotoBold);
		cooledUnitTxt.setTypeface(App.RobotoRegular);
		CooledTemTxt.setTypeface(App.RobotoBold);
		tempunt.setTypeface(App.RobotoRegular);
		littleTxt.setTypeface(App.RobotoBold);
		cpuhotTxt.setTypeface(App.RobotoRegular);
		optTxt.setTypeface(App.RobotoBold);
		insTxt.setTypeface(App.RobotoRegular);

		// 0 selects the optimized header with the OK text; any other value selects the hot header
		// with the detect-apps text.
		layoutType = pref.getInt("layout", 0);
		if (layoutType == 0) {
			isShowingHotLayout = false;
			okButton.setText(getResources().getString(R.string.ok));
			optimized_Layout.setVisibility(View.VISIBLE);

			// Subtract a random drop from the last reading to show as the cooled temperature
			int rand = random.nextInt(tempDrops.length);
			// Any of the six entries, so the drop is 0.5 to 3.0 degrees.
			float drop = (float) tempDrops[rand];

			// If no reading was ever saved the default 0 is returned, and then no cooled value is
			// computed, stored or shown.
			cooledTempValue = pref.getFloat("tempValue", 0f);
			if (cooledTempValue != 0.0f) {
				tem = cooledTempValue;
				tem -= drop;
				// Example: a saved 34.5 with drop 1.5 gives tem 33.0. "Cooled_Temp" gets tem as it
				// is, while the display gets tem after Utils.floorTwoDecimals and doubleIntoFloat.
				double x = Utils.floorTwoDecimals(tem);
				editor.putFloat("Cooled_Temp", tem);
				editor.commit();
				setAccurateTemp(Utils.doubleIntoFloat(x));
			}
			// The tick appears and grows 600 ms after the header is built; its end starts the fade
			// sequence below.
			header.postDelayed(new Runnable() {

				@Override
				public void run() {
					tickImage.setVisibility(View.VISIBLE);

					tickImage.startAnimation(tickGrowAnimation);

				}
			}, 600);

		} else {
			// In this layout the header gets no cooled value here; batteryInfoReceiver fills in
			// the reading.
			isShowingHotLayout = true;
			okButton.setText(getResources().getString(R.string.detect_apps));
			littleHigh_Layout.setVisibility(View.VISIBLE);

		}

		// The header must be attached before the adapter is set so it appears as the parallax top
		// item.
		adapter.setParallaxHeader(header, recyclerView);
		adapter.setData(itemsList);
		recyclerView.setAdapter(adapter);

		// Only the header's tick starts tickGrowAnimation, and row icons use the separate
		// iconGrowAnimation instance, so this listener fires once for the tick and never for the
		// rows.
		tickGrowAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The tick fades out over 500 ms. One second after the tick animation ends it is
				// hidden and the cooled-temperature block fades in from 0.1 to full opacity.
				// Because each fade fills after, both views keep their final alpha.
				handler.post(new Runnable() {

					@Override
					public void run() {
						AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
						alphaAnim.setDuration(500);
						alphaAnim.setFillAfter(true);
						tickImage.startAnimation(alphaAnim);
					}
				});
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tickImage.setVisibility(View.INVISIBLE);
						cooledTempLay.setVisibility(View.VISIBLE);
						AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1.0f);
						alphaAnim.setDuration(500);
						alphaAnim.setFillAfter(true);
						cooledTempLay.startAnimation(alphaAnim);
					}
				}, 1000);

			}
		});
	}

	/**
	 * Formats a Celsius value in the unit chosen under "tempunit" and writes it to both the
	 * current and the cooled readouts. Unit 2 converts to Fahrenheit; 1, the default 0 and any
	 * other value keep Celsius. Any exception is logged, not rethrown.
	 */
	public void setAccurateTemp(float t) {
		try {
			float tempToDisplay;
			int unit = pref.getInt("tempunit", 0);
			if (unit == 1) {
				tempUnit = "°C";
				tempToDisplay = t;
				tempValue = t;
			} else if (unit == 2) {
				tempUnit = "°F";
				tempToDisplay = Utils.convertIntoFahrenheit(t);
				tempValue = Utils.convertIntoFahrenheit(t);
			} else {
				tempUnit = "°C";
				tempToDisplay = t;
				tempValue = t;
			}

			temptxt.setText("" + tempToDisplay);
			tempunt.setText("" + tempUnit);
			CooledTemTxt.setText("" + tempToDisplay);
			cooledUnitTxt.setText("" + tempUnit);

		} catch (Exception e) {
			Log.e("Exception", "CoolingTipsActivity setAccurateTemp: "
					+ e.getMessage());
		}
	}

	/**
	 * Each branch starts the next screen with a left-push transition and finishes this one.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.okButton:
			// The hot header leads to HomeScreen and the optimized header to GraphActivity.
			if (isShowingHotLayout) {
				Intent startRunningActivity = new Intent(context,
						HomeScreen.class);
				startActivity(startRunningActivity);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
			} else {
				Intent start = new Intent(context, GraphActivity.class);
				startActivity(start);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
			}
			break;
		case R.id.settingLay:
			Intent i = new Intent(context, SettingActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds four HTML rows, each a heading and a description from string resources, plus four
	 * icons in the same order. Each call appends, so it must run once per adapter to keep the
	 * counts at four.
	 */
	private void addTipRows() {
		String content1 = "<html><body><h5>"
				+ getResources().getString(R.string.tip_heading1)
				+ "</h5></br><div><p>"
				+ getResources().getString(R.string.tip_des1)
				+ "</p></div></body></html>";
		String content2 = "<html><body><h5>"
				+ getResources().getString(R.string.tip_heading2)
				+ "</h5></br><div><p>"
				+ getResources().getString(R.string.tip_des2)
				+ "</p></div></body></html>";
		String content3 = "<html><body><h5>"
				+ getResources().getString(R.string.tip_heading3)
				+ "</h5></br><div><p>"
				+ getResources().getString(R.string.tip_des3)
				+ "</p></div></body></html>";
		String content4 = "<html><body><h5>"
				+ getResources().getString(R.string.tip_heading4)
				+ "</h5></br><div><p>"
				+ getResources().getString(R.string.tip_des4)
				+ "</p></div></body></html>";

		itemsList.add(content1);
		itemsList.add(content2);
		itemsList.add(content3);
		itemsList.add(content4);

		itemsIcons.add(R.drawable.work);
		itemsIcons.add(R.drawable.cause);
		itemsIcons.add(R.drawable.overheating);
		itemsIcons.add(R.drawable.longlasting);

	}

	/**
	 * Back goes to GraphActivity with a right-push transition rather than to whatever screen came
	 * before.
	 */
	@Override
	public void onBackPressed() {

		Intent tipIntent = new Intent(context, GraphActivity.class);
		startActivity(tipIntent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();

		super.onBackPressed();
	}

	/**
	 * Brings the current readout in line with a "tempunit" change made while this screen was away.
	 * It converts the shown number only when the unit label differs from the preference. Example:
	 * "93.2" labelled °F with unit 1 becomes Utils.convertIntoCelsius(93.2) with °C. For unit 0
	 * neither branch runs, so tempUnit becomes null and the text is left as is.
	 */
	public void resume() {
		if (temptxt != null) {
			String tempTextValue = temptxt.getText().toString();
			String unitTextValue = tempunt.getText().toString();
			String unitValue = null;
			Float value = null;
			int unit = pref.getInt("tempunit", 0);
			if (unit == 1) {
				// Float.valueOf throws on text that is not a number, such as an empty readout
				// before any temperature was set; onResume catches and logs this.
				if (!unitTextValue.equals("°C")) {
					value = Utils.convertIntoCelsius(Float
							.valueOf(tempTextValue));
					temptxt.setText("" + value);
					tempunt.setText("°C");
				}
				unitValue = "°C";
			} else if (unit == 2) {
				if (!unitTextValue.equals("°F")) {
					value = Utils.convertIntoFahrenheit(Float
							.valueOf(tempTextValue));
					temptxt.setText("" + value);
					tempunt.setText("°F");
				}
				unitValue = "°F";
			}
			tempUnit = unitValue;
			// tempValue changes only when a conversion actually happened.
			if (value != null) {
				tempValue = value;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			resume();
		} catch (Exception e) {
			Log.e("Exception", "CoolingTipsActivity onResume: " + e.getMessage());
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws, so the call is wrapped and the
	 * failure only logged.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(this.batteryInfoReceiver);
		} catch (Exception ex) {
			Log.e("Exception", "CoolingTipsActivity onDestroy: " + ex.getMessage());
		}
	}
}
