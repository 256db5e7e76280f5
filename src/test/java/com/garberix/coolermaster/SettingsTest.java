/*
 * Follows settings and the ignore list across screens: choices made in settings must show when
 * RunningApps is reopened and in the next scan, and packages stored in IgnorList_DataBase must be
 * left out of the scan and listed on the ignore screen. Screens are opened from the intents they
 * start, through Host, so each back, add or remove button is checked by where it leads.
 */
package com.garberix.coolermaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garberix.coolermaster.database.IgnorList_DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Settings, the ignore list and adding to it, as the next scan sees them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        Host.device(345);
        // The ignore list is static, so it is emptied before each test.
        IgnoreListActivity.ignoreList.clear();
    }

    private static String label(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.rowLabel)).getText().toString();
    }

    @Test
    public void soundAndUnitSetFromRunningAppsShowOnReturnAndInNextScan() throws Exception {
        Activity running = Host.scan();
        running.findViewById(R.id.settingLay).performClick();
        Activity settings = Host.openNext(running);
        // Sound starts on, so this click turns it off; Fahrenheit turns 34.5 °C into 94.1 °F.
        settings.findViewById(R.id.soundChk).performClick();
        settings.findViewById(R.id.fahrenheitRadio).performClick();
        // Back from settings opened by RunningApps starts RunningApps again, which Host.openNext
        // then opens.
        settings.onBackPressed();

        running = Host.openNext(settings);
        assertTrue(running instanceof RunningApps);
        assertEquals("94.1", Host.text(running, R.id.tempText));
        assertEquals("°F", Host.text(running, R.id.tempUnitTextView));
        Activity home = Host.launch();
        // A fresh launch keeps the sound off that was saved here.
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(home, "mp")).isPlaying());
    }

    @Test
    public void appAddedToIgnoreListIsLeftOutOfScanUntilRemoved() throws Exception {
        Host.running("com.example.mail", "com.example.music");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ignoreListLay).performClick();
        Activity ignore = Host.openNext(settings);
        // Nothing is ignored yet, so the empty text shows.
        assertEquals(View.VISIBLE, ignore.findViewById(R.id.emptyListTxt).getVisibility());

        ignore.findViewById(R.id.addingLay).performClick();
        Activity add = Host.openNext(ignore);
        Host.idle(100);
        ListView apps = (ListView) add.findViewById(R.id.ignoreList);
        // Rows are searched for the one labelled mail, as Host.install labels packages by their
        // last name part and the adding list need not put mail first.
        int mail = 0;
        while (!label(apps, mail).equals("mail")) {
            mail++;
        }
        apps.performItemClick(apps.getChildAt(mail), mail, mail);
        // The remove button on the adding screen stores the checked app and returns to the ignore
        // list.
        add.findViewById(R.id.removeBtn).performClick();
        ignore = Host.openNext(add);
        Host.idle(300);
        ListView ignored = (ListView) ignore.findViewById(R.id.ignoreList);
        assertEquals(1, ignored.getChildCount());
        assertEquals("mail", label(ignored, 0));
        // Host.install gives each package a ColorDrawable icon, so the row shows the installed
        // icon.
        assertTrue(((ImageView) ignored.getChildAt(0).findViewById(R.id.rowIcon)).getDrawable() instanceof ColorDrawable);

        // The scan now leaves mail out and lists music alone.
        Host.scan();
        assertEquals(1, HomeScreen.runningList.size());
        assertEquals("com.example.music", HomeScreen.runningList.get(0).getPak());

        // Selecting the row and pressing remove empties the database, and a new ignore screen
        // shows the empty text again.
        ignored.performItemClick(ignored.getChildAt(0), 0, 0);
        ignore.findViewById(R.id.removeBtn).performClick();
        assertEquals(0, new IgnorList_DataBase(Host.app()).getPakgList().size());
        ignore = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
        assertEquals(View.VISIBLE, ignore.findViewById(R.id.emptyListTxt).getVisibility());
        ignore.findViewById(R.id.backlay).performClick();
        assertEquals(SettingActivity.class.getName(), Host.next(ignore).getComponent().getClassName());
    }

    @Test
    public void uninstalledAppOnIgnoreListShowsByPackageName() throws Exception {
        // Only mail is installed; com.example.old is stored without a package, so its row falls
        // back to the package name and an icon other than mail's.
        Host.install("com.example.mail", "mail");
        IgnorList_DataBase db = new IgnorList_DataBase(Host.app());
        db.addPak("com.example.mail");
        db.addPak("com.example.old");
        Activity ignore = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
        Host.idle(300);
        ListView ignored = (ListView) ignore.findViewById(R.id.ignoreList);
        assertEquals(2, ignored.getChildCount());
        assertEquals("mail", label(ignored, 0));
        assertEquals("com.example.old", label(ignored, 1));
        Drawable oldIcon = ((ImageView) ignored.getChildAt(1).findViewById(R.id.rowIcon)).getDrawable();
        assertNotNull(oldIcon);
        assertNotSame(((ImageView) ignored.getChildAt(0).findViewById(R.id.rowIcon)).getDrawable(), oldIcon);
    }

    @Test
    public void settingsOpenedFromTipsReturnToTips() throws Exception {
        // isRunningAppActivity is static and chooses where back leads; false sends it to the tips
        // screen.
        SettingActivity.isRunningAppActivity = false;
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.backlay).performClick();
        assertEquals(CoolingTipsActivity.class.getName(), Host.next(settings).getComponent().getClassName());
    }
}
