/*
 * Shows the sound and temperature-unit preferences from the default SharedPreferences. Each click
 * writes its one change at once with commit. Opening the ignore list and going back both start
 * another activity and finish this one. The static isRunningAppActivity flag decides which screen
 * back() returns to.
 */
package com.garberix.coolermaster;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Sets "soundchk" (play the scanning and fan sounds) and "tempunit" (1 Celsius, 2 Fahrenheit),
 * and leads to the ignore list. Back returns to the screen that opened it.
 */
public class SettingActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Set by RunningApps (true) and CoolingTipsActivity (false) before they open this screen.
     */
    public static boolean isRunningAppActivity = true;
    private RelativeLayout backlay, ignoreListLay;
    private CheckBox soundChk;
    private RadioButton celsiusRadio, fahrenheitRadio;
    private TextView title;
    SharedPreferences pref;
    /**
     * The editor is made once in onCreate and reused for every commit below.
     */
    SharedPreferences.Editor editor;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        setContentView(R.layout.activity_setting);

        title = (TextView) findViewById(R.id.title);
        title.setTypeface(App.RobotoRegular);
        backlay = (RelativeLayout) findViewById(R.id.backlay);
        backlay.setOnClickListener(this);
        ignoreListLay = (RelativeLayout) findViewById(R.id.ignoreListLay);
        ignoreListLay.setOnClickListener(this);

        soundChk = (CheckBox) findViewById(R.id.soundChk);
        soundChk.setTypeface(App.RobotoRegular);
        // An unset sound preference reads as on.
        soundChk.setChecked(pref.getBoolean("soundchk", true));
        soundChk.setOnClickListener(this);

        celsiusRadio = (RadioButton) findViewById(R.id.celsiusRadio);
        fahrenheitRadio = (RadioButton) findViewById(R.id.fahrenheitRadio);
        celsiusRadio.setTypeface(App.RobotoRegular);
        fahrenheitRadio.setTypeface(App.RobotoRegular);
        // An unset unit reads as Celsius, as on the other screens.
        if (pref.getInt("tempunit", 0) == 2) {
            fahrenheitRadio.setChecked(true);
        } else {
            celsiusRadio.setChecked(true);
        }
        celsiusRadio.setOnClickListener(this);
        fahrenheitRadio.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.soundChk:
                // By the time onClick runs, the click has already toggled the box, so isChecked is
                // the new value.
                editor.putBoolean("soundchk", soundChk.isChecked());
                editor.commit();
                break;
            case R.id.celsiusRadio:
                // Celsius is stored as 1, although an unset value of 0 also reads as Celsius.
                editor.putInt("tempunit", 1);
                editor.commit();
                break;
            case R.id.fahrenheitRadio:
                editor.putInt("tempunit", 2);
                editor.commit();
                break;
            case R.id.ignoreListLay:
                startActivity(new Intent(context, IgnoreListActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // finish() drops this screen, so the ignore list's own back leads on from there
                // rather than to this screen.
                finish();
                break;
            case R.id.backlay:
                back();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // back() starts the previous screen and finishes this one before the default Back
        // handling.
        back();
        super.onBackPressed();
    }

    public void back() {
        // The flag defaults to true, so back() returns to RunningApps unless the flag was set to
        // false first.
        startActivity(new Intent(context, isRunningAppActivity ? RunningApps.class : CoolingTipsActivity.class));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }
}
