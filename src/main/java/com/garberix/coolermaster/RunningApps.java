/*
 * Shows the apps in the shared HomeScreen.runningList and lets the user untick entries. On the
 * cool button it kills the ticked apps' background processes and plays a timed cooling sequence,
 * then moves on to CoolingTipsActivity. onCreate drops apps found on the ignore list, ticks the
 * rest and fills mSelectedPositions with their indexes; item taps keep that list in step with the
 * ticks. A battery broadcast receiver fills the temperature view in the unit stored in
 * preferences, and resume() converts the shown reading when that unit differs. Every timed step is
 * posted to one Handler so onDestroy can cancel them, and the animation listener methods flip the
 * fan image over to a tick.
 */
package com.garberix.coolermaster;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberix.coolermaster.adaptors.AppsItemAdapter;
import com.garberix.coolermaster.dtos.RunningItem;
import com.garberix.coolermaster.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RunningApps extends ActionBarActivity implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Start delay, in milliseconds, of the swing-in animation that brings the list rows in from
     * the bottom.
     */
    private static final int INITIAL_DELAY_MILLIS = 100;
    private TextView textView13;
    /**
     * Of these, only lastCooledTime is assigned here: it holds the "unixTime" preference written
     * by coolDownButton and drives the last-cooled text.
     */
    long lastCooledMillis, currentMillis, elapsedMillis, lastCooledTime;
    private Button coolBtn;
    private ListView appsListView;
    private RelativeLayout headlay, backlay, animationLay, tranparent, tickLay, appLay;
    private ImageView fanBg, shadowImg, fanImg, snowImage, tickImage, appImg1, appImg2, appImg3, appImg4;
    private TextView title, tempUnitText, desText, pleaseWaitText, tempText, killingMsg, memoryCleanMsg;
    private ActivityManager am;
    private float tem;
    AppsItemAdapter rAdaptor;
    private Animation rotation, topToBottomFadeInnAnim, fadeIn, shakeAnim, downFromMiddle, toMidAnimation, fromMidAnimation, heartBeatAnimation;
    private Animation growFromMiddleAnim, bottomTopAnimation;
    /**
     * Last reading shown, already converted to the chosen unit; setTempAndUnit sets it, and
     * resume() updates it when it converts the shown text.
     */
    public float tempValue = 0;
    private String tempUnit;
    /**
     * Created with the activity on the main thread, so every posted step touches views on the UI
     * thread. onDestroy empties its queue.
     */
    private Handler handler = new Handler();
    private boolean soundOn;
    private RelativeLayout MainLay, settingLay;
    private AdView adview1, adview2;
    private TextView optimize_inst;
    private int total_memory;
    private InterstitialAd interstitialAd;
    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Flip state of the fan card: true until the first from-middle animation ends. While true, the
     * end of the to-middle animation swaps the fan for the tick.
     */
    boolean isBackOfCardShowing = true;
    /**
     * Null when MediaPlayer.create fails, which is why each use checks it first.
     */
    private MediaPlayer mp;
    private SwingBottomInAnimationAdapter animationAdapter;
    /**
     * Items whose package is on the ignore list, gathered in onCreate and then taken out of
     * HomeScreen.runningList.
     */
    public ArrayList<RunningItem> removeList = new ArrayList<>();
    /**
     * Indexes into HomeScreen.runningList of the ticked rows, with no duplicates, because a tap
     * adds an index only when it ticks and removes it only when it unticks. Its size is the
     * process count shown after cooling.
     */
    ArrayList<Integer> mSelectedPositions = new ArrayList<>();
    private double decreasedTem;
    /**
     * Day-month-year, then 24-hour time followed by an AM/PM marker. Used for the last-cooled
     * line.
     */
    private Format format = new SimpleDateFormat("dd-MM-yyyy, HH:mm:ss aa");
    /**
     * Copied from mSelectedPositions on the cool tap, before coolDownButton shrinks the list, so
     * the count shown later is the number of apps ticked.
     */
    private int totalAppsCount;
    public static boolean runningAppExist = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the views, ads and animations and schedules the entry animations. It then
        // filters and ticks the shared running list. The filtering runs after the try block and
        // synchronously, so it is finished before the 100 ms adapter step attaches the list to the
        // ListView.
        super.onCreate(savedInstanceState);
        context = this;

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();

        mp = MediaPlayer.create(getApplicationContext(), R.raw.fan_sound);

        // Stores 0 under "layout" with commit, which writes synchronously before the layout is
        // even set.
        editor.putInt("layout", 0);
        editor.commit();

        // Static flag read by SettingActivity, set before any view work.
        SettingActivity.isRunningAppActivity = true;
        setContentView(R.layout.activity_running_list);
        context = this;

        settingLay = (RelativeLayout) findViewById(R.id.settingLay);
        settingLay.setOnClickListener(this);

        try {
            tickImage = (ImageView) findViewById(R.id.tickImage);
            fanBg = (ImageView) findViewById(R.id.fanBg);
            shadowImg = (ImageView) findViewById(R.id.shadowimg);
            headlay = (RelativeLayout) findViewById(R.id.headlay);
            backlay = (RelativeLayout) findViewById(R.id.backlay);
            appsListView = (ListView) findViewById(R.id.runningList);
            MainLay = (RelativeLayout) findViewById(R.id.mainLay);
            animationLay = (RelativeLayout) findViewById(R.id.animation_lay);
            coolBtn = (Button) findViewById(R.id.button);
            snowImage = (ImageView) findViewById(R.id.snowImage);
            fanImg = (ImageView) findViewById(R.id.fanImg);
            adview1 = (AdView) findViewById(R.id.bannerAd);
            adview2 = (AdView) findViewById(R.id.Ads1);

            tranparent = (RelativeLayout) findViewById(R.id.tranparent);
            tickLay = (RelativeLayout) findViewById(R.id.tickLay);

            appLay = (RelativeLayout) findViewById(R.id.appLay);
            appImg1 = (ImageView) findViewById(R.id.appImg1);
            appImg2 = (ImageView) findViewById(R.id.appImg2);
            appImg3 = (ImageView) findViewById(R.id.appImg3);
            appImg4 = (ImageView) findViewById(R.id.appImg4);
            // Shows the icons of up to four scanned apps.
            ImageView[] appImgs = {appImg1, appImg2, appImg3, appImg4};
            // The icons come from the list before ignored apps are removed further down. A list
            // shorter than four leaves the extra image views as the layout set them.
            for (int i = 0; i < appImgs.length && i < HomeScreen.runningList.size(); i++) {
                appImgs[i].setImageDrawable(HomeScreen.runningList.get(i).getIcon());
            }


            title = (TextView) findViewById(R.id.textView);
            textView13 = (TextView) findViewById(R.id.textView13);
            tempText = (TextView) findViewById(R.id.tempText);
            tempUnitText = (TextView) findViewById(R.id.tempUnitTextView);

            desText = (TextView) findViewById(R.id.desText);
            pleaseWaitText = (TextView) findViewById(R.id.pleaseWaitText);

            killingMsg = (TextView) findViewById(R.id.killingMsg);
            memoryCleanMsg = (TextView) findViewById(R.id.memoryCleanMsg);

            title.setTypeface(App.RobotoRegular);
            textView13.setTypeface(App.RobotoBold);

            tempText.setTypeface(App.RobotoRegular);
            tempUnitText.setTypeface(App.RobotoRegular);
            desText.setTypeface(App.RobotoRegular);
            pleaseWaitText.setTypeface(App.RobotoRegular);
            killingMsg.setTypeface(App.RobotoRegular);

            memoryCleanMsg.setTypeface(App.RobotoRegular);

            // Each banner view is made visible only once its ad has loaded.
            adview1.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adview1.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });


            AdRequest adRequest = new AdRequest.Builder().build();
            adview1.loadAd(adRequest);
            adview2.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adview2.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
            AdRequest adRequest2 = new AdRequest.Builder().build();
            adview2.loadAd(adRequest2);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interserial_id));
            AdRequest adRequest1 = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest1);

            // The interstitial is shown as soon as it finishes loading, over whatever this screen
            // is showing at that moment.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });

            coolBtn.setOnClickListener(this);

            // Register for broadcast of android battery
            context.registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            // All animations are loaded once and reused. Only toMidAnimation and fromMidAnimation
            // report to this activity, so onAnimationEnd sees just those two.
            rotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            topToBottomFadeInnAnim = AnimationUtils.loadAnimation(context, R.anim.topbottom_fadein);
            growFromMiddleAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
            fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
            downFromMiddle = AnimationUtils.loadAnimation(this, R.anim.down_from_middle);
            bottomTopAnimation = AnimationUtils.loadAnimation(this, R.anim.bottomtop);

            toMidAnimation = AnimationUtils.loadAnimation(this, R.anim.to_middle);
            toMidAnimation.setAnimationListener(this);
            fromMidAnimation = AnimationUtils.loadAnimation(this, R.anim.from_middle);

            heartBeatAnimation = AnimationUtils.loadAnimation(this, R.anim.heartbeat);

            fromMidAnimation.setAnimationListener(this);

            am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            // This first adapter is the one notified while ignored items are removed below. The
            // 100 ms step replaces it with the adapter that actually backs the ListView.
            rAdaptor = new AppsItemAdapter(RunningApps.this, R.layout.running_item, HomeScreen.runningList);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A stored value of 0 means no cooling has been recorded, so the line reads
                    // "Never".
                    lastCooledTime = pref.getLong("unixTime", 0);

                    if (lastCooledTime != 0) {
                        desText.setText(getResources().getString(R.string.last_cooled) + " " + format.format(Utils.toDate(lastCooledTime)) + ", " + getResources().getString(R.string.cool_master_text));
                    } else {
                        desText.setText(getResources().getString(R.string.last_cooled) + " Never, " + getResources().getString(R.string.cool_master_text));
                    }

                }
            });

            // Entry choreography: the last-cooled text is set at once, the adapter is attached at
            // 100 ms, the app icons grow in at 1000 ms, and the cool button rises at 1500 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appLay.setAnimation(growFromMiddleAnim);
                    appLay.startAnimation(growFromMiddleAnim);
                    appLay.setVisibility(View.VISIBLE);
                }
            }, 1000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    coolBtn.setAnimation(bottomTopAnimation);
                    coolBtn.startAnimation(bottomTopAnimation);
                    coolBtn.setVisibility(View.VISIBLE);
                }
            }, 1500);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Wraps the now-filtered shared list in the swing-in adapter. setAbsListView
                    // must be called before the view animator is configured and the adapter set.
                    rAdaptor = new AppsItemAdapter(RunningApps.this, R.layout.running_item, HomeScreen.runningList);
                    animationAdapter = new SwingBottomInAnimationAdapter(rAdaptor);
                    animationAdapter.setAbsListView(appsListView);
                    animationAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
                    appsListView.setAdapter(animationAdapter);
                }
            }, 100);


            appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                    // Toggles the tick, then mirrors the new state into mSelectedPositions. The
                    // cast to Integer makes remove drop the value rather than the element at that
                    // index. For example, unticking row 2 of [0,1,2] leaves [0,1].
                    if (HomeScreen.runningList.get(position).isChk()) {
                        HomeScreen.runningList.get(position).setChk(false);
                    } else {
                        HomeScreen.runningList.get(position).setChk(true);
                    }

                    if (HomeScreen.runningList.get(position).isChk()) {
                        mSelectedPositions.add(position);
                    } else {
                        mSelectedPositions.remove((Integer) position);
                    }

                    // With nothing ticked the cool button is disabled, so coolDownButton never
                    // runs on an empty selection from a tap.
                    if (mSelectedPositions.size() == 0) {
                        coolBtn.setEnabled(false);
                    } else {
                        coolBtn.setEnabled(true);
                    }
                    rAdaptor.notifyDataSetChanged();
                }
            });

            backlay.setOnClickListener(this);
            // Before Lollipop there is no view elevation, so a shadow image stands in under the
            // header.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                shadowImg.setVisibility(View.VISIBLE);
            } else {
                headlay.setElevation(10);
            }
        } catch (Exception e) {
            // Any failure in view setup is only logged, so later steps can meet null fields.
            Log.e("Exception", "RunningApps: " + e.getMessage());
        }

        // Ignored apps are collected first and removed in a second loop. Removing inside this
        // index loop would shift the list and skip the item after each removal.
        for (int i = 0; i < HomeScreen.runningList.size(); i++) {

            RunningItem item = HomeScreen.runningList.get(i);

            // A result of 1 marks the package as found in IgnoreListActivity.ignoreList.
            int ignorChk = Utils.contain(IgnoreListActivity.ignoreList, item.getPak());

            if (ignorChk == 1) {
                removeList.add(item);
            } else {
                HomeScreen.runningList.get(i).setChk(true);
            }
        }

        for (int i = 0; i < removeList.size(); i++) {
            try {
                RunningItem item = removeList.get(i);
                // Removes by object, so the first equal item is dropped. A failure is logged and
                // the loop goes on to the next item.
                HomeScreen.runningList.remove(item);
                rAdaptor.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e("", "" + e.getMessage());
            }
        }

        // Every position starts selected, matching the items checked above, so the cool button
        // acts on the whole list until items are tapped off. Filled after the ignored apps are
        // removed, so each position indexes the list as shown.
        for (int i = 0; i < HomeScreen.runningList.size(); i++) {
            mSelectedPositions.add(i);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches taps on the settings area, the back area and the cool button, which are the
        // three views registered with this listener.
        switch (view.getId()) {
            case R.id.settingLay:
                Intent intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;

            case R.id.backlay:

                back();

                break;

            case R.id.button:
                try {
                    // One cooling per visit: a second tap would schedule the whole sequence again.
                    coolBtn.setEnabled(false);
                    totalAppsCount = mSelectedPositions.size();
                    // getMemorySize is evaluated before coolDownButton runs, while the selected
                    // indexes still point at the ticked items, because coolDownButton then removes
                    // those items from the list.
                    coolDownButton(getMemorySize());
                } catch (Exception ex) {
                    Log.e("Exception", "RunningApps coolDownButton: " + ex.getMessage());
                }
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Only the two flip animations have this listener. At the end of the to-middle half, the image
     * is swapped and the from-middle half is started. At the end of the from-middle half, the flip
     * state is toggled, so the first flip turns the fan into the tick.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            if (animation == toMidAnimation) {
                // Flip the fan image over to the tick once it has shrunk to the middle
                if (isBackOfCardShowing) {

                    fanBg.setVisibility(View.GONE);
                    fanImg.setImageResource(R.drawable.tick);

                    // Counted from the end of the shrink: the tick drops away at 1 s, the tick
                    // panel grows in at 1.8 s, and the tick shakes at 2.6 s.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fanImg.clearAnimation();
                            fanImg.setAnimation(downFromMiddle);
                            fanImg.startAnimation(downFromMiddle);
                            fanImg.setVisibility(View.GONE);
                        }
                    }, 1000);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tickLay.clearAnimation();
                            tickLay.setAnimation(growFromMiddleAnim);
                            tickLay.startAnimation(growFromMiddleAnim);
                            tickLay.setVisibility(View.VISIBLE);
                        }
                    }, 1800);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tickImage.clearAnimation();
                            tickImage.setAnimation(shakeAnim);
                            tickImage.startAnimation(shakeAnim);
                        }
                    }, 2600);
                } else {
                    // Reached only on a flip after the first one, and it restores the fan picture.
                    fanImg.setImageResource(R.drawable.fan_image);
                }

                // clearAnimation first, so the new animation replaces the finished one rather than
                // stacking on it.
                fanImg.clearAnimation();
                fanImg.setAnimation(fromMidAnimation);
                fanImg.startAnimation(fromMidAnimation);
            } else {
                isBackOfCardShowing = !isBackOfCardShowing;
            }
        } catch (Exception ex) {
            Log.e("Exception", "RunningApps onAnimationEnd: " + ex.getMessage());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Registered in onCreate and unregistered in onDestroy. Each battery-changed broadcast
     * refreshes the temperature display.
     */
    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        public void onReceive(Context arg0, Intent intent) {
            // A missing extra gives 0. For example, a value of 312 becomes 31.2 degrees after the
            // division below.
            float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

            try {
                // The saved reading is shown only when the broadcast carries no temperature.
                float t = pref.getFloat("tempValue", 0);

                if (temperature == 0) {
                    setTempAndUnit(t);
                } else {
                    // Battery temperature is reported in tenths of a degree
                    temperature = temperature / 10;
                    setTempAndUnit(temperature);
                }
            } catch (Exception e) {
                Log.e("Exception", "RunningApps batteryInfoReceiver: " + e.getMessage());
            }

        }
    };

    /**
     * Unit setting 1 or any value other than 2 shows Celsius, and 2 shows the value from
     * Utils.convertIntoFahrenheit. The text is built from the float, so 31.2 shows as "31.2". The
     * unconverted input is what gets stored.
     */
    public void setTempAndUnit(float tempT) {
        int value = pref.getInt("tempunit", 0);
        if (value == 1) {
            tempUnit = "°C";
            tempValue = tempT;
        } else if (value == 2) {
            tempUnit = "°F";
            tempValue = Utils.convertIntoFahrenheit(tempT);
        } else {
            tempUnit = "°C";
            tempValue = tempT;
        }
        tem = tempValue;
        tempText.setText("" + tempValue);
        tempUnitText.setText("" + tempUnit);

        // The Celsius reading is saved, for a broadcast without a temperature and the cooled
        // temperature of the tips screen.
        editor.putFloat("tempValue", tempT);
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Exceptions from resume(), such as a shown text that does not parse as a float, are
            // only logged.
            resume();
        } catch (Exception e) {
            Log.e("Exception", "RunningApps onResume: " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // back() already starts GraphActivity and finishes this activity. The super call then runs
        // the default back handling on an activity that is already finishing.
        back();
        super.onBackPressed();
    }

    /**
     * Navigates to GraphActivity with a right-push transition and closes this screen.
     */
    public void back() {
        Intent tipIntent = new Intent(context, GraphActivity.class);
        startActivity(tipIntent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left with Back or Settings mid-cooling: the rest of the sequence and the tips screen
        // are dropped.
        handler.removeCallbacksAndMessages(null);
        // Releasing the player frees its native resources. A player that was never created is
        // skipped.
        if (mp != null) mp.release();
        try {
            // Unregistering a receiver that was never registered throws, for example when onCreate
            // failed before registration. The catch turns that into a log line.
            this.unregisterReceiver(this.batteryInfoReceiver);
        } catch (Exception ex) {
            Log.e("Exception", "RunningApps onDestroy: " + ex.getMessage());
        }
    }

    /**
     * Brings the shown reading in line with the stored unit when the unit text differs. For
     * example, with setting 2 and a shown "30.0" in Celsius, the text becomes the Fahrenheit
     * value. With any setting other than 1 or 2, the text is left alone and tempUnit becomes null.
     */
    public void resume() {
        if (tempText != null) {
            String tempTextValue = tempText.getText().toString();
            String unitTextValue = tempUnitText.getText().toString();

            int tempunit = pref.getInt("tempunit", 0);

            Float value = null;
            String unitValue = null;

            if (tempunit == 1) {
                if (!unitTextValue.equals("°C")) {
                    value = Utils.convertIntoCelsius(Float.valueOf(tempTextValue));
                    tempText.setText("" + value);
                    tempUnitText.setText("°C");
                }
                unitValue = "°C";
            } else if (tempunit == 2) {
                if (!unitTextValue.equals("°F")) {
                    value = Utils.convertIntoFahrenheit(Float.valueOf(tempTextValue));
                    tempText.setText("" + value);
                    tempUnitText.setText("°F");
                }
                unitValue = "°F";
            }

            // tempValue changes only when a conversion happened. Otherwise it keeps the value from
            // the last broadcast.
            tempUnit = unitValue;
            if (value != null) tempValue = value;
        }

    }

    /**
     * Callback pair through which RecyclerTouchListener reports a tap or a long press on a row,
     * with its adapter position.
     */
    public static interface ClickListener {

        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on a RecyclerView into ClickListener calls. A GestureDetector decides
     * whether the touches form a tap or a long press.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the tap-up event as
                    // handled, which is what triggers onClick in onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press is resolved to the row under the finger. Presses outside any
                    // row, or with no listener, are ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // A click fires only when the touch lands on a row and the detector has recognised
                // a single tap.
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
            } catch (Exception ex) {
                Log.e("Exception", "RunningApps onInterceptTouchEvent: " + ex.getMessage());
            }

            // Never intercepts, so the RecyclerView still receives every touch for scrolling and
            // its own handling.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

    }

    /**
     * Records the cooling time, kills and removes the ticked apps, then posts the timed sequence
     * on the shared handler. The steps are the curtain at 500 ms, snow at 1.5 s, fan spin with
     * sound at 1.6 s, main layout hidden at 5 s, fan flip at 6.5 s, snow hidden at 7.5 s, result
     * texts set at 7.7 s and faded in at 8.7 s, and the tips screen at 12.5 s. memory must be
     * computed before this call.
     */
    public void coolDownButton(final float memory) {

        long time = System.currentTimeMillis();
        // "unixTime" is what onCreate later reads for the last-cooled line. All three values are
        // committed synchronously.
        editor.putLong("time", time);
        editor.putLong("unixTime", Utils.getCurrentUnixTime());
        editor.putInt("tempVal", 1);
        editor.commit();

        // Index only advances when the item is kept, since removal shifts the list
        for (int j = 0; j < HomeScreen.runningList.size(); ) {
            // Example: for [A ticked, B, C ticked], j stays 0 while A is removed, moves to 1 past
            // B, and removes C, leaving [B].
            if (HomeScreen.runningList.get(j).isChk()) {
                // Only background processes of the package are asked to end. The call needs the
                // kill-background-processes permission.
                am.killBackgroundProcesses(HomeScreen.runningList.get(j).getPak());
                HomeScreen.runningList.remove(j);
                rAdaptor.notifyDataSetChanged();
            } else j++;
        }


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                snowImage.startAnimation(topToBottomFadeInnAnim);
                snowImage.setVisibility(View.VISIBLE);
            }
        }, 1500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                snowImage.setVisibility(View.INVISIBLE);
            }
        }, 1500 + 6000);


        // The curtain layout and the main layout start their enter and exit animations together.
        // The main layout is then hidden at 5 s, once its animation has had time to play.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation topBottom = AnimationUtils.loadAnimation(context, R.anim.topbottom);
                Animation topanim = AnimationUtils.loadAnimation(context, R.anim.topanim);
                animationLay.setVisibility(View.VISIBLE);
                animationLay.setAnimation(topBottom);
                MainLay.setAnimation(topanim);
            }
        }, 500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainLay.setVisibility(View.INVISIBLE);
            }
        }, 5000);

        // Sound plays only in normal ringer mode with the sound setting on, which defaults to true
        // when unset. The spin and the colour change start regardless.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundOn = pref.getBoolean("soundchk", true);
                AudioManager manager = Utils.SoundModeStatus(RunningApps.this);
                if (manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    // mp is null when MediaPlayer.create failed.
                    if (soundOn && mp != null) {
                        mp.start();
                    }
                }
                fanImg.startAnimation(rotation);
                killingMsg.setVisibility(View.VISIBLE);

                // The background fades from the red colour to the primary colour over 5 s, while
                // the fan spins.
                ColorDrawable[] color = {new ColorDrawable(getResources().getColor(R.color.redcolor)), new ColorDrawable(getResources().getColor(R.color.colorPrimary))};
                TransitionDrawable trans = new TransitionDrawable(color);
                animationLay.setBackgroundDrawable(trans);
                trans.startTransition(5000);
            }
        }, 1600);

        // Stops the spin and the sound, then starts the to-middle half of the flip. Its end is
        // handled in onAnimationEnd.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                killingMsg.setVisibility(View.GONE);
                rotation.cancel();
                if (mp != null && mp.isPlaying()) mp.stop();

                fanImg.setAnimation(toMidAnimation);
                fanBg.setAnimation(toMidAnimation);
                fanImg.startAnimation(toMidAnimation);
            }
        }, 4000 + 2500);

        // The texts are filled while pleaseWaitText is hidden, so the new words appear only when
        // the next step fades them in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pleaseWaitText.setVisibility(View.INVISIBLE);
                pleaseWaitText.setText(getString(R.string.ur_cpu_ok));
                killingMsg.setText(getResources().getString(R.string.process_killed) + " " + totalAppsCount);
                memoryCleanMsg.setText(getResources().getString(R.string.memory_cleaned) + " " + Utils.formatSize(memory));
            }
        }, 4000 + 3700);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pleaseWaitText.setVisibility(View.VISIBLE);
                pleaseWaitText.startAnimation(fadeIn);
                killingMsg.setVisibility(View.VISIBLE);
                killingMsg.startAnimation(fadeIn);
                memoryCleanMsg.setVisibility(View.VISIBLE);
                memoryCleanMsg.startAnimation(fadeIn);
            }
        }, 4000 + 4700);

        // The final step replaces this screen with the cooling tips. If the activity is destroyed
        // before 12.5 s, onDestroy drops this step.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent tipIntent = new Intent(context, CoolingTipsActivity.class);
                startActivity(tipIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        }, 4000 + 8500);
    }

    /**
     * Sums getSize over the ticked rows, which makes it valid only before those rows are removed.
     * For example, ticked indexes [0, 2] with sizes 10 and 30 give 40. An index outside the list
     * is logged and skipped, so it adds nothing.
     */
    public float getMemorySize() {
        float totalSize = 0;
        for (int i = 0; i < mSelectedPositions.size(); i++) {
            try {
                RunningItem item = HomeScreen.runningList.get(mSelectedPositions.get(i));
                totalSize += item.getSize();
            } catch (Exception e) {
                Log.e("", "" + e.getMessage());
            }
        }
        return totalSize;
    }
}
