/*
 * Shows the apps saved in the ignore-list database, lets the user tick rows and delete the ticked
 * packages, and links to the adding screen and back to settings. onCreate loads package names from
 * IgnorList_DataBase into the static ignoreList, fills in each item's icon and label from the
 * PackageManager, then attaches the animated adapter after a short delay. Row clicks flip each
 * item's check flag and keep mSelectedPositions in step, and that list decides whether removeBtn
 * is enabled. The nested RecyclerTouchListener turns taps and long presses on a RecyclerView into
 * ClickListener calls.
 */
package com.garberix.coolermaster;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberix.coolermaster.adaptors.IgnoreListAdaptor;
import com.garberix.coolermaster.database.IgnorList_DataBase;
import com.garberix.coolermaster.dtos.RunningItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;

public class IgnoreListActivity extends ActionBarActivity implements View.OnClickListener {
    private RelativeLayout headlay, backlay, addingLay;
    private ImageView shadowImg;
    private TextView title, emptyText;
    private Button removeBtn;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context context;
    private ListView appsListView;
    private SwingBottomInAnimationAdapter animationAdapter;
    /**
     * Static, so it outlives this activity instance; onCreate replaces it with a fresh list from
     * the database on every creation, and the adapter is built on it.
     */
    public static ArrayList<RunningItem> ignoreList=new ArrayList<>();
    /**
     * Items picked for deletion, gathered first so they can be removed by object rather than by
     * index.
     */
    private ArrayList<RunningItem> removeList=new ArrayList<>();
    ApplicationInfo app = null;
    Drawable icon;
    /**
     * Indexes into ignoreList of the checked rows, in click order.
     */
    ArrayList<Integer> mSelectedPositions = new ArrayList<Integer>();
    private Handler handler = new Handler();
    /**
     * Used twice: as the wait before the adapter is attached and as the animator's initial delay.
     */
    private static final int INITIAL_DELAY_MILLIS = 100;
    IgnoreListAdaptor rAdaptor;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        setContentView(R.layout.activity_ignore_list);
        context=this;
        // All setup runs in one try, so an exception at any step logs a message and skips every
        // later step.
        try{
            emptyText= (TextView) findViewById(R.id.emptyListTxt);
            title = (TextView) findViewById(R.id.title);
            appsListView= (ListView) findViewById(R.id.ignoreList);
            title.setTypeface(App.RobotoRegular);
            emptyText.setTypeface(App.RobotoRegular);
            backlay= (RelativeLayout) findViewById(R.id.backlay);
            backlay.setOnClickListener(this);
            addingLay= (RelativeLayout) findViewById(R.id.addingLay);
            addingLay.setOnClickListener(this);
            removeBtn= (Button) findViewById(R.id.removeBtn);
            removeBtn.setOnClickListener(this);

            bannerAd= (AdView) findViewById(R.id.bannerAd);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner is made visible only once an ad has arrived.
                    bannerAd.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
            bannerAd.loadAd(new AdRequest.Builder().build());

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interserial_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // The listener shows the interstitial as soon as it finishes loading.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if(interstitialAd!=null && interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                }
            });

            ignoreList.clear();
            IgnorList_DataBase  db = new IgnorList_DataBase(context);
            // The database hands back a new list, so ignoreList now refers to that list rather
            // than the one just cleared.
            ignoreList = db.getPakgList();
            for(int x=0;x<ignoreList.size();x++){
                try {
                   // The icon and label are filled in here because the database supplies only
                   // package names.
                   icon = getPackageManager().getApplicationIcon(ignoreList.get(x).getPak());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // No longer installed: the default icon, not the previous row's.
                    icon = getPackageManager().getDefaultActivityIcon();
                }
                ignoreList.get(x).setIcon(icon);
                try {
                    app = context.getPackageManager().getApplicationInfo(ignoreList.get(x).getPak(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // No longer installed: an info with only the package name labels the row
                    // with that name.
                    app = new ApplicationInfo();
                    app.packageName = ignoreList.get(x).getPak();
                }
                CharSequence name = getPackageManager().getApplicationLabel(app);
                ignoreList.get(x).setLabel(name);
            }
            // Called before the adapter exists, so the empty message or the remove button shows
            // right away.
            showEmptyText();
            // The adapter is built on the main thread after the delay, so rAdaptor stays null
            // until this runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rAdaptor = new IgnoreListAdaptor(IgnoreListActivity.this,R.layout.running_item, ignoreList);
                    animationAdapter = new SwingBottomInAnimationAdapter(rAdaptor);
                    animationAdapter.setAbsListView(appsListView);
                    animationAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
                   appsListView.setAdapter(animationAdapter);
                }
            },INITIAL_DELAY_MILLIS);

            /**
             *
             * Handling Item Click in application list
             */

            appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Flips the row's check flag. Example: clicking an unchecked row 3 sets it
                    // checked and adds 3 to the selection; a second click unchecks it and removes
                    // 3.
                    if (ignoreList.get(position).isChk()) {
                        ignoreList.get(position).setChk(false);
                    } else {
                        ignoreList.get(position).setChk(true);
                    }
                    if (ignoreList.get(position).isChk()) {
                        mSelectedPositions.add(position);
                    } else {
                        // The cast picks remove(Object), which drops the value 3, rather than
                        // remove(int), which would drop whatever sits at index 3.
                        mSelectedPositions.remove((Integer) position);
                    }

                    // The button is enabled and coloured only while at least one row is selected.
                    if (mSelectedPositions.size() == 0) {
                        removeBtn.setEnabled(false);
                        removeBtn.setBackgroundColor(getResources().getColor(R.color.disable));
                    } else {
                        removeBtn.setEnabled(true);
                        removeBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    }
                    // The inner adapter is notified so the rows redraw their check state.
                    rAdaptor.notifyDataSetChanged();
                }
            });
            headlay = (RelativeLayout) findViewById(R.id.header);
            shadowImg = (ImageView) findViewById(R.id.shadowimg);
            // Uses real elevation on Lollipop and later, and a shadow image on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                headlay.setElevation(10);
            } else {
                shadowImg.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            Log.e("Exception","IgnoreListActivity: "+e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backlay:
                back();
                break;
            case R.id.addingLay:
                // Opens the adding screen and closes this one.
                startActivity(new Intent(context,AddIgnoreListActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
              break;
            case R.id.removeBtn:
                try {
                        // Items are gathered by position first and removed in a second loop.
                        // Example: with selection [1, 3], removing index 1 at once would shift the
                        // item at 3 down to 2, so index 3 would name the wrong app.
                        for (int x = 0; x < mSelectedPositions.size(); x++) {
                            IgnorList_DataBase db = new IgnorList_DataBase(context);
                            // Each selected package is deleted from the database before its item
                            // is queued for removal from the list.
                            String pak = ignoreList.get(mSelectedPositions.get(x)).getPak();
                            db.deletePak(pak);
                            RunningItem runningItem = ignoreList.get(mSelectedPositions.get(x));
                            removeList.add(runningItem);
                        }
                    for(int y=0;y<removeList.size();y++){
                        // Removes by object using RunningItem's equals, not by position.
                        ignoreList.remove(removeList.get(y));
                    }
                    // Afterwards the empty state is refreshed, the selection is cleared and the
                    // button is disabled, matching the state with no rows checked.
                    showEmptyText();
                    mSelectedPositions.clear();
                    removeBtn.setEnabled(false);
                    removeBtn.setBackgroundColor(getResources().getColor(R.color.disable));
                   rAdaptor.notifyDataSetChanged();
                }catch (Exception e){
                    Log.e("Exception","IgnoreListActivity removeBtn: "+e.getMessage());
                }
                break;
        }
    }

    /*
    * To show Empty Text in list view
    * */

    public void showEmptyText(){
        // Example: with 0 items the empty message shows and the remove button is gone; with 1 or
        // more it is the other way round.
        if(ignoreList.size()>0){
            emptyText.setVisibility(View.GONE);
            removeBtn.setVisibility(View.VISIBLE);
        }else {
            emptyText.setVisibility(View.VISIBLE);
            removeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // resume has an empty body; the try only logs any exception it throws.
            resume();
        }catch (Exception e){
            Log.e("Exception", "IgnoreListActivity onResume: " + e.getMessage());
        }
    }



    public void resume(){

    }

    /**
     * Returns to the settings screen
     */
    public void back(){
        // Opens the settings screen with a right-slide transition and closes this activity.
        startActivity(new Intent(context,SettingActivity.class));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Runs the same settings navigation as the back control before the default back handling.
        back();
        super.onBackPressed();
    }

    /**
     * Overridden methods for activity lifecycle
     */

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
    }

    /**
     * Feeds touch events to a GestureDetector. A single tap-up makes the detector report true,
     * which onInterceptTouchEvent turns into onClick; a long press finds the child under the
     * finger and calls onLongClick.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener( final Context context, final RecyclerView recyclerView, final ClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes gestureDetector.onTouchEvent return true for the
                    // tap-up event.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press is looked up from the press position, because
                    // onInterceptTouchEvent sees only events the detector has been fed.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }


            });
        }

        @Override
        public boolean onInterceptTouchEvent( RecyclerView rv,  MotionEvent e) {
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Because of short-circuiting, the detector receives an event only when a child is
                // under the finger and a listener is set.
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
            } catch (Exception e1) {
                Log.e("Exception", "IgnoreListActivity onInterceptTouchEvent: " + e1.getMessage());
            }
            // Always returns false, so the RecyclerView keeps handling scrolling and this listener
            // never takes over the gesture.
            return false;
        }

        @Override
        public void onTouchEvent( RecyclerView rv,  MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Receives the tapped or long-pressed child view and its position from
     * RecyclerView.getChildPosition.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

}
