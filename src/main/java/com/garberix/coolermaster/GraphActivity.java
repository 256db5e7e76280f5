/*
 * Shows CPU load, RAM use and battery temperature on animated arcs and text, with banner and
 * native ads, and leads on to HomeScreen. drawRunnable polls the bound ServiceReader every 5 s on
 * the main Handler and sets cpuTarget, and a thread started in onStart steps the CPU arc toward
 * that target until onStop interrupts it. A one-off thread launched 3 s after onCreate fills the
 * RAM arc up to the used percentage. Temperature comes from the battery broadcast and shared
 * preferences; within two minutes of the stored "time" the cooled value is shown instead of fresh
 * readings.
 */
package com.garberix.coolermaster;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garberix.coolermaster.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class GraphActivity extends ActionBarActivity implements
		View.OnClickListener {

	private Bundle extra;
	Animation bottomTopAnimation, blinkAnimation;
	private TextView title;
	private TextView textView9;
	private TextView tempText;
	private TextView tempTitle;

	SharedPreferences pref;
	Context context;
	SharedPreferences.Editor editor;

	LinearLayout mainCardsLay;
	private RelativeLayout prom_cardsLay, native_add_cardsLay;
	FrameLayout ads_cardsLay;
	private Button detectApps;
	Intent serviceIntent;
	private AdView adview;
	private NativeExpressAdView adViewNative;
	/**
	 * Number of back presses in the current 2 s window; see onBackPressed.
	 */
	private int checkBack;

	private TextView cpuPercen;

	private ArcProgress ramArcprog;

	/**
	 * Results of the last RAM sample, in megabytes (availableMegs, total_memory) and in percent
	 * (percentagevalue), written by ramRunnable on its worker thread.
	 */
	private long availableMegs;
	private int total_memory;
	private float percentagevalue;
	private float ramused;

	private TextView tempUnitText;
	private String tempUnit;

	/**
	 * Raw battery reading in tenths of a degree Celsius, as delivered in
	 * BatteryManager.EXTRA_TEMPERATURE.
	 */
	private float temperature;
	/**
	 * Value last shown in tempText, already in the unit chosen by setAccurateTemp; onCreate first
	 * loads it from the "tempValue" preference.
	 */
	public float tempValue;
	private float cooledTemp;

	/**
	 * Shared by onCreate and batteryInfoReceiver to measure the time since the stored "time"
	 * preference.
	 */
	long lastCooledMillis;
	long currentMillis;
	long elapsedMillis;

	private InterstitialAd interstitialAd;
	// Target value the CPU arc animates towards
	public static int cpuTarget = 0;
	private ArcProgress cpuArcprog;
	/**
	 * Position the CPU arc currently shows; only cpuRunnable's thread changes it, by one unit per
	 * 50 ms.
	 */
	public int cpuWheelProgress;
	private Thread cpuThread;
	/**
	 * Stays 0 until the first CPU reading arrives; that reading is set on the arc directly instead
	 * of being stepped to.
	 */
	int first = 0;
	private String formattedValue;
	float val;
	private float floatValue;
	private int cpuProgressValue;
	private int count;

	/**
	 * Shows a Celsius temperature in the unit chosen by the "tempunit" preference: 2 converts with
	 * Utils.convertIntoFahrenheit, while 1, 0, a missing key and any other value keep Celsius. It
	 * touches views, so it must run on the UI thread, which onCreate, the battery receiver and
	 * decValueRun all do.
	 */
	public void setAccurateTemp(float temp) {
		try {

			int unit = pref.getInt("tempunit", 0);
			if (unit == 1) {

				tempUnit = "\u00B0" + "C";
				tempValue = temp;

			} else if (unit == 2) {

				tempUnit = "\u00B0" + "F";
				tempValue = Utils.convertIntoFahrenheit(temp);

			} else {
				tempUnit = "\u00B0" + "C";
				tempValue = temp;
			}

			tempText.setText("" + tempValue);
			tempUnitText.setText("" + tempUnit);
		} catch (Exception e) {
			Log.e("Exception", "GraphActivity setAccurateTemp: "
					+ e.getMessage());
		}
	}

	/**
	 * Paints the status and navigation bars with the given color; these Window setters exist only
	 * from Lollipop (API 21), so older devices keep their default bars.
	 */
	public void changeStatusBar(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
			window.setNavigationBarColor(color);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graph);
		context = GraphActivity.this;

		// status bar color
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				changeStatusBar(getResources().getColor(
						R.color.colorPrimaryDarkDark));
			}
		}, 50);
		// The banner and the native ad are each revealed only from their onAdLoaded callback, so a
		// failed load leaves them with the visibility set in the layout.
		adview = (AdView) findViewById(R.id.bannerAd);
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

		pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor = pref.edit();

		tempUnitText = (TextView) findViewById(R.id.tempUnitTextView);

		// cpuPercen and textView9 look up the same view, R.id.textView9; it is hidden here and
		// later receives the CPU percentage from setTextLabelCPU.
		cpuPercen = (TextView) findViewById(R.id.textView9);
		cpuArcprog = (ArcProgress) findViewById(R.id.arc_progress);
		ramArcprog = (ArcProgress) findViewById(R.id.ram_progrees);

		detectApps = (Button) findViewById(R.id.detectApps);

		ads_cardsLay = (FrameLayout) findViewById(R.id.fl_adplaceholder);

		mainCardsLay = (LinearLayout) findViewById(R.id.mainCardsLay);
		detectApps.setOnClickListener(this);

		cpuPercen.setVisibility(View.INVISIBLE);

		title = (TextView) findViewById(R.id.textView);

		textView9 = (TextView) findViewById(R.id.textView9);
		tempText = (TextView) findViewById(R.id.tempValue);
		tempUnitText = (TextView) findViewById(R.id.tempUnitTextView);
		tempTitle = (TextView) findViewById(R.id.textView10);

		title.setTypeface(App.RobotoRegular);
		textView9.setTypeface(App.RobotoBold);
		tempText.setTypeface(App.RobotoRegular);
		tempUnitText.setTypeface(App.RobotoRegular);
		tempTitle.setTypeface(App.RobotoRegular);

		bottomTopAnimation = AnimationUtils.loadAnimation(this,
				R.anim.bottomtop);
		blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);

		// The delays stagger the entrance: cards at 0.5 s, the detectApps button at 2 s and the
		// RAM arc fill at 3 s, all posted through mHandler to the main thread.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mainCardsLay.setAnimation(bottomTopAnimation);
				mainCardsLay.startAnimation(bottomTopAnimation);
				mainCardsLay.setVisibility(View.VISIBLE);

			}
		}, 500);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				detectApps.setAnimation(bottomTopAnimation);
				detectApps.startAnimation(bottomTopAnimation);
				detectApps.setVisibility(View.VISIBLE);

			}
		}, 2000);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// To check the RAM used to update the UI in
				// Runnable(ramRunnable)..
				try {

					// ramRunnable sleeps between steps, so it runs on its own thread and posts
					// each arc update back to the UI thread.
					new Thread(ramRunnable).start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 3000);

		// time elapsed since the stored "time" value
		try {

			// A missing "time" key reads as 0, which makes the elapsed time huge, so the
			// not-cooled branch is taken.
			lastCooledMillis = pref.getLong("time", 0);
			currentMillis = System.currentTimeMillis();
			elapsedMillis = currentMillis - lastCooledMillis;

			tempValue = pref.getFloat("tempValue", 0);

			// 120000 ms is two minutes. Example: a stored time 90 s ago takes this branch and
			// shows "Cooled_Temp" through decValueRun; one 3 min ago shows the last saved battery
			// reading.
			if (elapsedMillis < 120000) {

				// less than two minutes have passed, so the stored cooled
				// temperature is shown.
				if (tempValue != 0) {
					// Reached only for a non-zero stored value; 0 counts as nothing stored and
					// leaves tempText with its layout text.
					checktemp = tempValue;
					mHandler.post(decValueRun);
				}
				tempTitle.setText(getResources().getString(
						R.string.temperature_ok));

			} else {

				// otherwise the last stored battery temperature is shown
				// until the battery receiver reports a new one.

				tempValue = pref.getFloat("tempValue", 0);

				if (tempValue != 0) {
					cooledTemp = tempValue;
					checktemp = tempValue;
					setAccurateTemp(tempValue);
				}

				tempTitle.setText(getResources().getString(
						R.string.temperature_not_ok));
			}

			// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
			// battery state right after registering, then later changes; onDestroy unregisters it.
			context.registerReceiver(this.batteryInfoReceiver,
					new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Each drawRunnable run re-posts itself, so removing first keeps a single 5 s chain;
			// otherwise every resume would add another loop.
			mHandler.removeCallbacks(drawRunnable);
			// Starting the service here is what lets the bind from onStart, made without
			// BIND_AUTO_CREATE, connect and deliver mSR.
			startService(new Intent(this, ServiceReader.class));

			mHandler.post(drawRunnable);
		} catch (Exception e) {
			Log.e("Exception", "GraphActivity onResume: " + e.getMessage());
		}

	}

	public int wheelProgress = 0;
	boolean wheelRunning;

	public double checktemp = 0;

	/**
	 * Called from cpuRunnable's worker thread, so the view change is handed to the UI thread.
	 */
	private void setCpuProgress(final int value) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {

					cpuArcprog.setProgress(value);

				} catch (Exception e) {
					Log.e("Exception",
							"GraphActivity setCpuProgress: " + e.getMessage());
				}

			}
		});

	}

	/**
	 * Free RAM in whole megabytes: availMem / 1048576, so 1610612736 bytes gives 1536. On failure
	 * it returns the previous result, which is 0 before any success.
	 */
	public long available() {
		try {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			availableMegs = mi.availMem / 1048576L;
		} catch (Exception e) {
			Log.e("Exception", "GraphActivity available: " + e.getMessage());
		}
		return availableMegs;
	}

	/**
	 * Reads the first line of /proc/meminfo, such as "MemTotal: 3887424 kB", splits it on
	 * whitespace and divides field 1 by 1024, giving 3796 MB by integer division. It also stores
	 * that in total_memory, which ramRunnable divides by, and returns -1 when the file cannot be
	 * read.
	 */
	public float getTotalMemory() {
		long initial_memory = -1;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(
					"/proc/meminfo"), 8192);
			String[] fields = reader.readLine().split("\\s+");
			total_memory = Integer.parseInt(fields[1]) / 1024;
			reader.close();
			initial_memory = total_memory;
		} catch (IOException e) {
		}
		return initial_memory;
	}

	/**
	 * Advances wheelProgress by one per pass, posts it to the RAM arc and re-samples memory; it
	 * sleeps 50 ms while the arc is below the used percentage and returns on the first pass where
	 * it is not. Example: 2296 of 3796 MB used is 60.48%, so the arc climbs to 61 in about 3 s and
	 * stops.
	 */
	Runnable ramRunnable = new Runnable() {

		@Override
		public void run() {

			try {

				wheelRunning = true;

				while (wheelProgress < 100) {
					wheelProgress += 1;

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							ramArcprog.setProgress(wheelProgress);

						}
					});

					ramused = (getTotalMemory() - available());
					percentagevalue = (ramused * 100) / total_memory;

					if (wheelProgress < percentagevalue) {

						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					} else {
						return;
					}
				}
				wheelRunning = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {

		// Going to HomeScreen also finishes this activity, so onDestroy unregisters the receiver
		// and releases the service.
		switch (v.getId()) {

		case R.id.detectApps:

			Intent j = new Intent(context, HomeScreen.class);
			startActivity(j);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		}
	}

	/**
	 * Uses only the first entry of percentageP, formats it to one decimal and parses it back, so
	 * 23.46 becomes 23.5 and rounds to 24. tvPlus shows 24, while the target gets 10 added, giving
	 * 34. An empty list throws inside the try and is only logged.
	 */
	private void setTextLabelCPU(TextView tvMinus, TextView tvPlus,
			List<Float> percentageP, List<Integer>... freqList) {

		try {
			formattedValue = mFormatPercent.format(percentageP.get(0));
			floatValue = Float.parseFloat(formattedValue);
			cpuProgressValue = Math.round(floatValue);
			tvPlus.setText("" + cpuProgressValue);
			cpuProgressValue += 10;
			if (first == 0) {
				cpuArcprog.setProgress(cpuProgressValue);
				first = 1;
			}
			cpuTarget = cpuProgressValue;

		} catch (Exception e) {
			Log.e("Exception", "setTextLabelCPU Exception: " + e.getMessage());
		}
	}

	private Handler mHandler = new Handler();
	private int intervalUpdate = 5000;
	/**
	 * US symbols keep '.' as the decimal separator, so Float.parseFloat in setTextLabelCPU can
	 * read mFormatPercent's output under any device locale.
	 */
	DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
	private DecimalFormat mFormat = new DecimalFormat("##,###,##0", symbols);
	private DecimalFormat mFormatPercent = new DecimalFormat("##0.0", symbols);
	private DecimalFormat mFormatTime = new DecimalFormat("0.#", symbols);

	/**
	 * Re-posts itself before doing any work, so polling every 5 s goes on even if the read below
	 * throws. mSR stays null until the service connection delivers it, and those runs only
	 * reschedule.
	 */
	private Runnable drawRunnable = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {

			try {
				mHandler.postDelayed(drawRunnable, intervalUpdate);

				if (mSR != null) {
					setTextLabelCPU(null, cpuPercen, mSR.getCPUTotalP());
				}

			} catch (Exception e) {

				Log.e("Exception", "GraphActivity drawRunnable: "
						+ e.getMessage());
			}

		}
	};

	/**
	 * Runs until its thread is interrupted, as onStop does. Every 50 ms it steps cpuWheelProgress
	 * one unit toward cpuTarget. Targets below 1 snap to 0 and targets above 99 snap to 100.
	 * setCpuProgress hands the view update to the UI thread.
	 */
	Runnable cpuRunnable = new Runnable() {

		@Override
		public void run() {

			while (true) {

				try {

					// An interrupt from onStop, whether it arrives during the sleep or between
					// sleeps, surfaces here as InterruptedException and ends the thread.
					Thread.sleep(50);

				} catch (InterruptedException e) {
					return;
				}

				try {
					// Each pass moves at most one unit: going from 34 to 60 takes 26 steps, about
					// 1.3 s, well inside drawRunnable's 5 s interval.
					if (cpuTarget != cpuWheelProgress) {
						if (cpuTarget < 1) {
							cpuWheelProgress = 0;
							setCpuProgress(cpuWheelProgress);
							continue;
						}

						if (cpuTarget > 99) {
							cpuWheelProgress = 100;

							setCpuProgress(cpuWheelProgress);
							continue;
						}

						if (cpuTarget < cpuWheelProgress) {

							cpuWheelProgress -= 1;
							setCpuProgress(cpuWheelProgress);

						} else if (cpuTarget > cpuWheelProgress) {

							cpuWheelProgress += 1;

							setCpuProgress(cpuWheelProgress);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Flags 0 means the bind does not create ServiceReader; mServiceConnection is called
			// once onResume's startService brings it up. Each start runs a fresh cpuThread, paired
			// with the interrupt in onStop.
			serviceIntent = new Intent(this, ServiceReader.class);
			bindService(serviceIntent, this.mServiceConnection, 0);

			cpuThread = new Thread(cpuRunnable);
			cpuThread.start();
		} catch (Exception e) {
			Log.e("Exception", "GraphActivity onStart: " + e.getMessage());
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the CPU arc thread; onStart starts a new one.
		if (cpuThread != null) cpuThread.interrupt();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {

			// Tears down what onCreate, onStart and onResume set up: the draw loop, the battery
			// receiver, the binding and the service.
			mHandler.removeCallbacks(drawRunnable);
			unregisterReceiver(batteryInfoReceiver);
			unbindService(this.mServiceConnection);
			stopService(serviceIntent);

		} catch (Exception e) {
			Log.e("Exception", "GraphActivity onDestroy: " + e.getMessage());
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		try {

			// Stops the 5 s polling and any pending cooled-temperature update while the screen is
			// hidden; onResume starts the service and the loop again.
			mHandler.removeCallbacks(drawRunnable);
			mHandler.removeCallbacks(decValueRun);

			stopService(new Intent(context, ServiceReader.class));

		} catch (Exception e) {
			Log.e("Exception", "GraphActivity onPause");
		}

	}

	@Override
	public void onBackPressed() {

		try {

			// Exits on a second press within 2 s, and each press schedules a reset to 0 after 2 s.
			// Example: presses at 0 s and 1.5 s reach 2 and call super; presses at 0 s and 2.5 s
			// see the reset first, so the second press counts as 1 and shows the toast again.
			checkBack++;

			if (checkBack == 1) {

				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.back_press),
						Toast.LENGTH_SHORT).show();
			}

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					checkBack = 0;

				}
			}, 2000);

			if (checkBack == 2) {

				checkBack = 0;

				super.onBackPressed();

			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Set by mServiceConnection and cleared when the service disconnects; drawRunnable reads it on
	 * the main thread.
	 */
	private ServiceReader mSR;

	/**
	 * Runs on the main thread. Within two minutes of the stored "time" it only sets the title, so
	 * the cooled value stays on screen; after that it shows the battery reading and saves it as
	 * "tempValue" for onCreate on the next launch.
	 */
	BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,
						0);

				lastCooledMillis = pref.getLong("time", 0);
				currentMillis = System.currentTimeMillis();
				elapsedMillis = currentMillis - lastCooledMillis;

				if (elapsedMillis < 120000) {

					tempTitle.setText(getResources().getString(
							R.string.temperature_ok));

				} else {

					try {

						tempTitle.setText(getResources().getString(
								R.string.temperature_not_ok));
						// temperature is a float, so this is float division: a raw 312 gives 31.2.
						float celsius = temperature / 10;

						setAccurateTemp(celsius);

						// store the temperature in shared preferences so it
						// is shown on the next start.
						editor.putFloat("tempValue", celsius);
						// commit writes synchronously, so the value is stored before the next
						// onCreate reads it.
						editor.commit();

					} catch (Exception e) {
						Log.e("Exception",
								"GraphActivity batteryInfoReceiver: "
										+ e.getMessage());
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Posted through mHandler from onCreate; shows the "Cooled_Temp" preference (0 if absent)
	 * after passing it through Utils.floorTwoDecimals and Utils.doubleIntoFloat. onPause removes
	 * it if it is still pending.
	 */
	Runnable decValueRun = new Runnable() {

		@Override
		public void run() {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					try {

						cooledTemp = pref.getFloat("Cooled_Temp", 0);

						double roundedTemp = Utils.floorTwoDecimals(cooledTemp);

						setAccurateTemp(Utils.doubleIntoFloat(roundedTemp));
					} catch (Exception e) {
						Log.e("Exception", "GraphActivity decValueRun: "
								+ e.getMessage());
					}
				}
			});

		}
	};

	/**
	 * Unwraps ServiceReader's binder to reach the service instance; if the cast or getService
	 * fails, mSR stays null and drawRunnable skips its read.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			try {
				mSR = ((ServiceReader.ServiceReaderDataBinder) binder)
						.getService();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mSR = null;

		}
	};
}
