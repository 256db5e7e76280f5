/*
 * Drives the running apps screen under Robolectric, with Host setting a 34.5 °C battery and
 * registering running services. Each test reaches the screen through Host.scan, which launches the
 * app and opens whatever the scan starts, or builds RunningApps directly once a scan has filled
 * HomeScreen.runningList. Assertions read the screen's views, the preferences it writes and the
 * package the shadow activity manager was last asked to kill.
 */
package com.garberix.coolermaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garberix.coolermaster.database.IgnorList_DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The running apps screen: selection, temperature, cooling and the unit on return. */
@RunWith(RobolectricTestRunner.class)
public class RunningAppsTest {
    /**
     * Default shared preferences: read for the saved cooling time and temperature, written to pick
     * the unit, where 1 shows Celsius and 2 Fahrenheit in these tests.
     */
    private SharedPreferences pref;

    @Before
    public void setUp() {
        // 345 tenths of a degree, so the screen shows 34.5 °C, or 94.1 °F since 34.5 × 9 / 5 + 32
        // = 94.1.
        Host.device(345);
        // The ignore list is static, so it is emptied before each test.
        IgnoreListActivity.ignoreList.clear();
        pref = PreferenceManager.getDefaultSharedPreferences(Host.app());
    }

    /**
     * Runs the main looper for 50 ms before reading, so work posted by a row click has reached the
     * row's check box.
     */
    private static boolean checked(ListView list, int position) {
        Host.idle(50);
        return ((CheckBox) list.getChildAt(position).findViewById(R.id.rowChk)).isChecked();
    }

    @Test
    public void showsScannedAppsCheckedAndTogglesThem() throws Exception {
        Host.running("com.example.mail", "com.example.music");
        Activity screen = Host.scan();
        Host.idle(2000);

        ListView list = (ListView) screen.findViewById(R.id.runningList);
        // One row per registered service, in the order registered, so row 1 is music, labelled by
        // its package's last name part.
        assertEquals(2, list.getChildCount());
        assertTrue(checked(list, 0) && checked(list, 1));
        assertEquals("music", ((TextView) list.getChildAt(1).findViewById(R.id.rowLabel)).getText().toString());
        Drawable icon = ((ImageView) screen.findViewById(R.id.appImg2)).getDrawable();
        assertNotNull(icon);
        // With two apps, the second icon slot is filled and the third stays empty.
        assertNull(((ImageView) screen.findViewById(R.id.appImg3)).getDrawable());
        assertEquals("34.5", Host.text(screen, R.id.tempText));
        assertEquals("°C", Host.text(screen, R.id.tempUnitTextView));
        // Nothing has been cooled yet, so the last cooled time reads Never.
        assertTrue(Host.text(screen, R.id.desText).startsWith("Last cooled: Never"));

        View coolBtn = screen.findViewById(R.id.button);
        // Unchecking one of two rows keeps the cool button enabled; unchecking the other leaves
        // none selected and disables it, and checking one again enables it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(checked(list, 0));
        assertTrue(coolBtn.isEnabled());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(coolBtn.isEnabled());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(checked(list, 0));
        assertTrue(coolBtn.isEnabled());

        screen.findViewById(R.id.settingLay).performClick();
        // Host.next only returns the started intent, so settings is checked by class name without
        // being opened.
        assertEquals(SettingActivity.class.getName(), Host.next(screen).getComponent().getClassName());
    }

    @Test
    public void backGoesToDashboard() throws Exception {
        Activity screen = Host.scan();
        screen.findViewById(R.id.backlay).performClick();
        assertEquals(GraphActivity.class.getName(), Host.next(screen).getComponent().getClassName());
    }

    @Test
    public void coolDownKillsCheckedAppsThenOpensTipsAndIsRemembered() throws Exception {
        Host.running("com.example.mail", "com.example.music");
        Activity screen = Host.scan();
        Host.idle(2000);
        ListView list = (ListView) screen.findViewById(R.id.runningList);
        // Unchecks mail, leaving only music selected for cooling.
        list.performItemClick(list.getChildAt(0), 0, 0);

        screen.findViewById(R.id.button).performClick();
        // The shadow manager keeps the package last asked to be killed; mail, unchecked, stays in
        // the running list.
        assertEquals("com.example.music", shadowOf(Host.activityManager()).getBackgroundPackage());
        assertEquals(1, HomeScreen.runningList.size());
        assertEquals("com.example.mail", HomeScreen.runningList.get(0).getPak());
        // The cooling time is saved under time when the button is pressed, so it lies within five
        // seconds of now.
        assertTrue(System.currentTimeMillis() - pref.getLong("time", 0) < 5000);

        // Nine seconds on the looper let the cooling run to its end and show its results before
        // tips are started.
        Host.idle(9000);
        assertEquals("Processes killed: 1", Host.text(screen, R.id.killingMsg));
        assertEquals("Memory cleaned: 0.0 KB", Host.text(screen, R.id.memoryCleanMsg));
        assertEquals(CoolingTipsActivity.class.getName(), Host.next(screen).getComponent().getClassName());

        // A new screen reads the saved time back and shows today's date in dd-MM-yyyy form.
        Activity again = Robolectric.buildActivity(RunningApps.class).setup().get();
        Host.idle(100);
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertTrue(Host.text(again, R.id.desText), Host.text(again, R.id.desText).startsWith("Last cooled: " + today));
    }

    @Test
    public void fahrenheitFollowsEachBatteryBroadcast() throws Exception {
        pref.edit().putInt("tempunit", 2).commit();
        Activity screen = Host.scan();
        assertEquals("94.1", Host.text(screen, R.id.tempText));
        // The same 34.5 °C sent again must still show 94.1, not a value converted twice, and
        // tempValue stays in Celsius.
        Host.battery(345);
        Host.idle(100);
        assertEquals("94.1", Host.text(screen, R.id.tempText));
        assertEquals("°F", Host.text(screen, R.id.tempUnitTextView));
        assertEquals(34.5f, pref.getFloat("tempValue", 0), 0.001f);
        // 36.0 °C × 9 / 5 + 32 = 96.8.
        Host.battery(360);
        Host.idle(100);
        assertEquals("96.8", Host.text(screen, R.id.tempText));
    }

    @Test
    public void appIgnoredAfterTheScanLeavesTheSelectionInStep() throws Exception {
        Host.running("com.example.mail", "com.example.music");
        Host.scan();
        // Mail is ignored only after the scan listed it; the ignore screen is built before
        // RunningApps, which then lists one row.
        new IgnorList_DataBase(Host.app()).addPak("com.example.mail");
        Robolectric.buildActivity(IgnoreListActivity.class).setup();
        Activity screen = Robolectric.buildActivity(RunningApps.class).setup().get();
        Host.idle(2000);
        ListView list = (ListView) screen.findViewById(R.id.runningList);
        // That row must be music, so unchecking it disables the button, and checking it again lets
        // one process be killed.
        assertEquals(1, list.getChildCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(screen.findViewById(R.id.button).isEnabled());
        list.performItemClick(list.getChildAt(0), 0, 0);
        screen.findViewById(R.id.button).performClick();
        Host.idle(9000);
        assertEquals("Processes killed: 1", Host.text(screen, R.id.killingMsg));
    }

    @Test
    public void unitChangedWhileAwayIsConvertedOnReturn() throws Exception {
        Host.scan();
        // The unit changes while the screen is paused; each resume redraws the temperature in the
        // new unit, 34.5 °C to 94.1 °F and back.
        ActivityController<RunningApps> controller = Robolectric.buildActivity(RunningApps.class).setup();
        pref.edit().putInt("tempunit", 2).commit();
        controller.pause().resume();
        assertEquals("94.1", Host.text(controller.get(), R.id.tempText));
        assertEquals("°F", Host.text(controller.get(), R.id.tempUnitTextView));
        pref.edit().putInt("tempunit", 1).commit();
        controller.pause().resume();
        assertEquals("34.5", Host.text(controller.get(), R.id.tempText));
    }
}
