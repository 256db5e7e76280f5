/*
 * Runs a one-time scan screen. onCreate loads an ad, schedules a text change, may play a sound,
 * and then starts LongOperation. On a background thread, that task lists running services on API
 * 21 and up, or running processes and tasks below that. It leaves out this app's own package,
 * packages that do not resolve and ignore-listed packages, adds the rest to the static runningList
 * and shows each one briefly. process_memory then sets each item's size, and onPostExecute hands
 * off to AlreadyOptimize or RunningApps depending on the stored "time" preference.
 */
package com.garberix.coolermaster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberix.coolermaster.database.IgnorList_DataBase;
import com.garberix.coolermaster.dtos.RunningItem;
import com.garberix.coolermaster.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity instance is the Context the background task uses for every lookup. The lists are
 * static, so their contents stay after this screen finishes.
 */
public class HomeScreen extends ActionBarActivity {
    private Drawable icon;
    private CharSequence taskLabel;
    /**
     * Replaced by a fresh read of the ignore-list database each time a candidate passes the
     * earlier checks.
     */
    public ArrayList<RunningItem> IgnorListforCheck = new ArrayList<RunningItem>();
    /**
     * Filled by LongOperation on its background thread and cleared in onPreExecute, so each scan
     * starts empty. onPostExecute reads it on the main thread only after doInBackground has
     * returned.
     */
    public static ArrayList<RunningItem> runningList = new ArrayList<RunningItem>();
    /**
     * Refilled at the end of every scan with the same RunningItem objects as runningList. They are
     * references to the same items, not copies.
     */
    public static ArrayList<RunningItem> originalArrayList = new ArrayList<RunningItem>();
    /**
     * Both this and mPackManager are assigned at the start of doInBackground, before any lookup
     * uses them.
     */
    ActivityManager manager;
    private ActivityManager.RunningServiceInfo serviceInfo;
    /**
     * Created in onCreate on the main thread, so the Runnables it posts, including those from
     * onProgressUpdate, run on the UI thread. It must exist before LongOperation starts.
     */
    private Handler handler;
    /**
     * Assigned before the task starts, because doInBackground reads it first.
     */
    private Context context;
    private TextView processTitle;
    private ImageView appIcon, mScanner;
    PackageManager mPackManager;
    /**
     * Holds the package of the task being examined in the pre-Lollipop task loop.
     */
    private String pkgnames;
    private TranslateAnimation mAnimation;
    List<ActivityManager.RunningAppProcessInfo> running;
    private MediaPlayer mp;
    private boolean soundOn;
    /**
     * Holds the "soundchk" setting read in onCreate and the "time" value read in onPostExecute.
     */
    private SharedPreferences pref;
    SharedPreferences.Editor editor;
    private AdView adview;
    private TextView scanText;
    /**
     * All three are used only in onPostExecute, to choose which screen to open next.
     */
    long lastCooledMillis, elapsedMillis, currentMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Any failure during setup is only logged. If it happens before the scan starts, no scan
        // starts and the screen stays open.
        try {

            // The ad view is made visible only once an ad has loaded.
            adview = (AdView) findViewById(R.id.Ads);
            adview.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adview.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
            adview.loadAd(new AdRequest.Builder().build());
            handler = new Handler();
            context = HomeScreen.this;
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            editor = pref.edit();
            appIcon = (ImageView) findViewById(R.id.appIcon);
            mScanner = (ImageView) findViewById(R.id.layBar);
            processTitle = (TextView) findViewById(R.id.processTitle);
            scanText = (TextView) findViewById(R.id.scanText);
            scanText.setTypeface(App.RobotoRegular);
            processTitle.setTypeface(App.RobotoRegular);
            // After 6000 ms the status text switches to the scanning_cpu string, whatever point
            // the scan has reached.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanText.setText(getResources().getString(R.string.scanning_cpu));
                }
            }, 6000);
            mp = MediaPlayer.create(getApplicationContext(),
                    R.raw.scanning_sound);
            // Sound plays only when "soundchk" is true (true when unset) and the ringer mode is
            // normal. Silent and vibrate modes skip it.
            soundOn = pref.getBoolean("soundchk", true);
            AudioManager mManager = Utils
                    .SoundModeStatus(this);
            if (mManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                // mp is null when MediaPlayer.create failed; the scan starts all the same.
                if (soundOn && mp != null) {
                    mp.start();
                }
            }
            // Starts the scan once. The steps above must run first, because the task reads
            // context, pref, handler, the views and mp.
            new LongOperation().execute();

        } catch (Exception e) {
            Log.e("HomeScreen", "Exception: " + e.getMessage());
        }

    }

    /**
     * Takes no input parameters, publishes one RunningItem per accepted entry as progress, and
     * always returns null.
     */
    public class LongOperation extends AsyncTask<String, RunningItem, String> {

        private String top;
        private String TAG = "HomeScreen";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // runningList is static, so without this clear, items from an earlier scan would
                // remain in it.
                runningList.clear();
                // Starts the highlight animation on the scanner bar, which runs while the
                // background work goes on.
                Animation sgAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.highlight);
                mScanner.startAnimation(sgAnimation);
            } catch (Exception e) {
                Log.e(TAG, "LongOperation onPreExecute() Exception: " + e.getMessage());
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... params) {
            try {
                manager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // Called once before either branch. The pre-Lollipop checks below read
                // Utils.installAppList.
                Utils.InstallApp(context);

                mPackManager = context.getPackageManager();
                // On API 21 and up only running services are read. Older versions read both app
                // processes and tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Passing Integer.MAX_VALUE asks for every running service, with no limit.
                    List<ActivityManager.RunningServiceInfo> runningServices = manager
                            .getRunningServices(Integer.MAX_VALUE);
                    if (runningServices != null) {
                        for (int k = 0; k < runningServices.size(); k++) {
                            serviceInfo = runningServices.get(k);
                            RunningItem app = new RunningItem();
                            PackageInfo packageInfo = null;

                            // The process name is used as a package name. A name that is not an
                            // installed package, such as one with a colon suffix, throws
                            // NameNotFoundException, so packageInfo stays null and the entry is
                            // skipped.
                            try {
                                packageInfo = getPackageManager()
                                        .getPackageInfo(serviceInfo.process, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (packageInfo != null) {
                                // This app's own package is left out, compared without regard to
                                // case.
                                if (!serviceInfo.process
                                        .equalsIgnoreCase("com.garberix.coolermaster")) {
                                    app.setPak(serviceInfo.process);
                                    // A service whose process is not running reports pid 0, which
                                    // is kept: such a process holds no memory.
                                    app.setPid(serviceInfo.pid);
                                    // If the label lookup fails, the label stays null and is
                                    // stored as null.
                                    CharSequence label = null;
                                    try {
                                        label = mPackManager
                                                .getApplicationLabel(mPackManager
                                                        .getApplicationInfo(
                                                                runningServices
                                                                        .get(k).process,
                                                                PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    app.setLabel(label);
                                    try {
                                        app.setIcon(mPackManager
                                                .getApplicationIcon(mPackManager
                                                        .getApplicationInfo(
                                                                runningServices
                                                                        .get(k).process,
                                                                PackageManager.GET_META_DATA)));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    // The service goes on only when Utils.duplicateCheck against
                                    // the items collected so far returns 1. Unlike the older
                                    // process loop, Utils.installAppList is not checked here.
                                    int ch = Utils.duplicateCheck(
                                            runningList, serviceInfo.process);
                                    if (ch == 1) {
                                        // The ignore list is read from the database again for
                                        // every service that reaches this point.
                                        IgnorList_DataBase db = new IgnorList_DataBase(
                                                context);
                                        IgnorListforCheck = db.getPakgList();
                                        // An empty ignore list accepts the entry outright.
                                        // Otherwise it is accepted only when Utils.contain does
                                        // not return 1 for its process name.
                                        if (IgnorListforCheck.size() == 0) {
                                            app.setChk(true);
                                            runningList.add(app);

                                            try {
                                                // The 100 ms pause before each publish spaces the
                                                // items out on screen. If the sleep is interrupted,
                                                // the item is not published but stays in
                                                // runningList.
                                                Thread.sleep(100);
                                                publishProgress(app);
                                            } catch (Exception ex) {
                                                Log.i(TAG,
                                                        ex.getMessage());
                                            }
                                        } else {
                                            int ignorChk = Utils.contain(
                                                    IgnorListforCheck,
                                                    serviceInfo.process);
                                            if (ignorChk != 1) {
                                                app.setChk(true);
                                                runningList.add(app);

                                                try {
                                                    Thread.sleep(100);
                                                    publishProgress(app);
                                                } catch (Exception ex) {
                                                    Log.i(TAG,
                                                            ex.getMessage());
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Sizes are filled once, after the whole loop, matched to runningList by
                        // index.
                        process_memory();
                        try {
                            // Delays onPostExecute by 1.5 seconds after the last item.
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Tasks are read here, but only used after the process loop has run.
                    List<ActivityManager.RunningTaskInfo> runningTasks = manager
                            .getRunningTasks(Integer.MAX_VALUE);
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager
                            .getRunningAppProcesses();
                    if (runningAppProcesses != null) {
                        for (int k = 0; k < runningAppProcesses.size(); k++) {
                            ActivityManager.RunningAppProcessInfo pInfo = runningAppProcesses
                                    .get(k);
                            RunningItem app = new RunningItem();
                            PackageInfo packageInfo = null;

                            try {
                                packageInfo = getPackageManager()
                                        .getPackageInfo(pInfo.processName, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // The same package test as the service branch applies: a process name
                            // that does not resolve as a package is skipped.
                            if (packageInfo != null) {
                                if (!pInfo.processName
                                        .equalsIgnoreCase("com.garberix.coolermaster")) {
                                    app.setPak(pInfo.processName);
                                    app.setPid(pInfo.pid);
                                    CharSequence label = null;
                                    try {
                                        label = mPackManager
                                                .getApplicationLabel(mPackManager
                                                        .getApplicationInfo(
                                                                runningAppProcesses
                                                                        .get(k).processName,
                                                                PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    app.setLabel(label);
                                    try {
                                        app.setIcon(mPackManager
                                                .getApplicationIcon(mPackManager
                                                        .getApplicationInfo(
                                                                runningAppProcesses
                                                                        .get(k).processName,
                                                                PackageManager.GET_META_DATA)));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    // In this loop the filter is membership in
                                    // Utils.installAppList. No check is made against items already
                                    // in runningList.
                                    int ch = Utils.contain(
                                            Utils.installAppList,
                                            pInfo.processName);
                                    if (ch == 1) {
                                        IgnorList_DataBase db = new IgnorList_DataBase(
                                                context);
                                        IgnorListforCheck = db.getPakgList();
                                        if (IgnorListforCheck.size() == 0) {
                                            app.setChk(true);
                                            runningList.add(app);

                                            try {
                                                Thread.sleep(100);
                                                publishProgress(app);
                                            } catch (Exception ex) {
                                                Log.i(TAG,
                                                        ex.getMessage());
                                            }
                                        } else {
                                            int ignorChk = Utils.contain(
                                                    IgnorListforCheck,
                                                    pInfo.processName);
                                            if (ignorChk != 1) {
                                                app.setChk(true);
                                                runningList.add(app);

                                                try {
                                                    Thread.sleep(100);
                                                    publishProgress(app);
                                                } catch (Exception ex) {
                                                    Log.i(TAG,
                                                            ex.getMessage());
                                                }

                                            }
                                        }
                                    }
                                }

                            }

                        }
                    }

                    if (runningTasks != null) {
                        // Counts every task returned, including this app's own and those filtered
                        // out below.
                        Utils.noOfProcess = runningTasks.size();
                        RunningItem app;
                        for (int k = 0; k < runningTasks.size(); k++) {
                            ActivityManager.RunningTaskInfo pInfo = runningTasks
                                    .get(k);
                            PackageInfo packageInfo = null;

                            try {
                                packageInfo = getPackageManager()
                                        .getPackageInfo(
                                                pInfo.topActivity.getPackageName(),
                                                0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (packageInfo != null) {
                                if (!pInfo.topActivity.getPackageName()
                                        .equalsIgnoreCase("com.garberix.coolermaster")) {
                                    app = new RunningItem();
                                    app.setPid(pInfo.id);
                                    pkgnames = pInfo.topActivity
                                            .getPackageName();
                                    app.setPak(pkgnames);

                                    // icon and taskLabel are fields, so a failed lookup leaves the
                                    // previous task's value in place for this item.
                                    try {
                                        icon = mPackManager
                                                .getApplicationIcon(mPackManager
                                                        .getApplicationInfo(
                                                                runningTasks
                                                                        .get(k).topActivity
                                                                        .getPackageName(),
                                                                PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    app.setIcon(icon);
                                    try {
                                        taskLabel = mPackManager
                                                .getApplicationLabel(mPackManager
                                                        .getApplicationInfo(
                                                                runningTasks
                                                                        .get(k).topActivity
                                                                        .getPackageName(),
                                                                PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    app.setLabel(taskLabel.toString());
                                    // A task must be in Utils.installAppList and also pass
                                    // Utils.duplicateCheck against runningList. That list already
                                    // holds the process loop's items.
                                    int ch = Utils.contain(
                                            Utils.installAppList,
                                            pInfo.topActivity.getPackageName());
                                    if (ch == 1) {

                                        if (Utils.duplicateCheck(runningList, pkgnames) == 1) {
                                            app.setChk(true);
                                            runningList.add(app);

                                            try {
                                                Thread.sleep(100);
                                                publishProgress(app);

                                            } catch (Exception ex) {
                                                Log.i(TAG,
                                                        ex.getMessage());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs after both loops, so processes and tasks get their sizes in one
                        // call.
                        process_memory();
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            catch (Exception e){
                // Any other failure ends the gathering early, but onPostExecute still runs with
                // whatever runningList holds.
                Log.e(TAG, "LongOperation doInBackground Exception: " + e.getMessage());
            }


            return null;

        }

        @Override
        protected void onProgressUpdate(RunningItem... values) {
            super.onProgressUpdate(values);
            try {
                RunningItem runningItem = values[0];
                // String concatenation turns a null label into the text "null".
                processTitle.setText("" + runningItem.getLabel());
                appIcon.setBackgroundDrawable(runningItem.getIcon());
                // 200 ms later the title and icon are blanked, so the screen shows each item only
                // briefly.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processTitle.setText("");
                        appIcon.setBackgroundDrawable(null);
                    }
                }, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                // Cleared first so the copy matches this scan's runningList exactly.
                originalArrayList.clear();
                for (int z = 0; z < runningList.size(); z++) {
                    originalArrayList.add(runningList.get(z));
                }

                // "time" holds a System.currentTimeMillis() value. When it is absent, the default
                // 0 makes elapsedMillis the full epoch time, so the RunningApps branch is taken.
                lastCooledMillis = pref.getLong("time", 0);
                currentMillis = System.currentTimeMillis();
                elapsedMillis = currentMillis - lastCooledMillis;

                // Lets RunningApps see whether this scan found anything.
                if (runningList.size() > 0) {
                    RunningApps.runningAppExist = true;
                } else {
                    RunningApps.runningAppExist = false;
                }
                // The sound is stopped before leaving, so it does not keep playing over the next
                // screen.
                if (mp != null && mp.isPlaying()) {
                    mp.stop();
                }
                // Optimized less than two minutes ago
                if (elapsedMillis < 120000) {
                    // Example: with "time" stored 90000 ms ago, elapsedMillis is 90000, under
                    // 120000, so AlreadyOptimize opens. At 150000 ms, RunningApps opens instead.
                    startActivity(new Intent(context, AlreadyOptimize.class));
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    // finish removes this screen from the back stack, so Back does not return to
                    // the scan.
                    finish();
                } else {
                    startActivity(new Intent(context, RunningApps.class));
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    finish();
                }

            } catch (Exception e){
                Log.e(TAG, "LongOperation onPostExecute Exception: " + e.getMessage());
            }

        }
    }

    /**
     * Called from the background thread. It builds a pid array in runningList order, asks
     * ActivityManager for memory info on all of them in one call, and stores each result's total
     * PSS on the item at the same index. Example: pids [1200, 1345] give two MemoryInfo entries,
     * and sizes are set on items 0 and 1. Any Throwable is swallowed, leaving sizes as they were.
     * The return value is always 0.
     */
    public int process_memory() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            int pids[] = new int[runningList.size()];
            for (int i = 0; i < runningList.size(); i++) {
                pids[i] = runningList.get(i).getPid();
            }
            Debug.MemoryInfo[] memoryInfoArray = am
                    .getProcessMemoryInfo(pids);
            // The loop runs over the returned array's length, so if fewer results come back, the
            // later items keep their size unchanged.
            for (int i = 0; i < memoryInfoArray.length; i++) {
                runningList.get(i).setSize(memoryInfoArray[i].getTotalPss());
            }
        } catch (Throwable ex) {

        }
        return 0;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set to null, so that a scan finishing after this does not touch the released player.
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

}
