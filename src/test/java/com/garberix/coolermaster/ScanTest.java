/*
 * Checks the scan screen HomeScreen: what it puts in the static HomeScreen.runningList from the
 * services Host registers, whether its media player plays, and which screen it opens next.
 * Host.device gives every media source a 60-second length so a player can be made, and sets the
 * battery to 34.5 °C.
 */
package com.garberix.coolermaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.garberix.coolermaster.database.IgnorList_DataBase;
import com.garberix.coolermaster.dtos.RunningItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The scan (HomeScreen) and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void setUp() {
        Host.device(345);
        // The static ignore list is emptied so each test starts with nothing ignored.
        IgnoreListActivity.ignoreList.clear();
    }

    @Test
    public void scanListsOtherRunningAppsLessIgnoredWithSoundThenOpensRunningApps() throws Exception {
        // Of five entries, the app's own package, the ignored maps and the second mail are left
        // out, leaving mail and music; mail keeps pid 1000 from its first entry at index 0.
        Host.running("com.example.mail", Host.app().getPackageName(), "com.example.music", "com.example.maps",
                "com.example.mail");
        new IgnorList_DataBase(Host.app()).addPak("com.example.maps");

        Activity home = Host.launch();
        // The scan screen's mp field is read by reflection to see that the sound plays while the
        // scan runs.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(home, "mp")).isPlaying());
        Activity next = Host.openNext(home);

        assertTrue(next instanceof RunningApps);
        assertEquals(2, HomeScreen.runningList.size());
        RunningItem mail = HomeScreen.runningList.get(0);
        assertEquals("com.example.mail", mail.getPak());
        assertEquals("mail", mail.getLabel().toString());
        assertNotNull(mail.getIcon());
        assertEquals(1000, mail.getPid());
        assertEquals("com.example.music", HomeScreen.runningList.get(1).getPak());
        assertTrue(RunningApps.runningAppExist);
    }

    @Test
    public void scanAndCoolingGoOnWhenNoPlayerCanBeMade() throws Exception {
        // No media info for any source, so no player can be prepared; the scan and the cool button
        // must still move on.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
        Host.running("com.example.mail");
        Activity running = Host.scan();
        assertTrue(running instanceof RunningApps);
        running.findViewById(R.id.button).performClick();
        assertEquals(CoolingTipsActivity.class.getName(), Host.next(running).getComponent().getClassName());
    }

    @Test
    public void scanIsSilentWhenSoundIsOff() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("soundchk", false).commit();
        Activity home = Host.launch();
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(home, "mp")).isPlaying());
        assertTrue(Host.openNext(home) instanceof RunningApps);
        // No services were registered here, so the scan finds no running app.
        assertFalse(RunningApps.runningAppExist);
    }

    @Test
    public void scanRightAfterCoolingLeadsToAlreadyOptimizeThenDashboard() throws Exception {
        // Cooling straight after a scan makes the next scan open AlreadyOptimize instead of
        // RunningApps.
        Host.scan().findViewById(R.id.button).performClick();
        Activity optimized = Host.scan();
        assertTrue(optimized instanceof AlreadyOptimize);

        optimized.findViewById(R.id.okButton).performClick();
        assertEquals(GraphActivity.class.getName(), Host.next(optimized).getComponent().getClassName());
    }
}
