/*
 * Robolectric tests for the dashboard. setUp creates a real ServiceReader and registers its
 * binder, so GraphActivity's bindService connects to that instance. tearDown destroys the service,
 * which interrupts its sampling thread. The tests check the shown CPU, RAM and temperature values,
 * that the CPU-arc thread follows the screen's lifecycle, the detect-apps button, and the
 * double-press Back exit.
 */
package com.garberix.coolermaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/** The dashboard: CPU from ServiceReader, RAM, battery temperature, detect apps and Back. */
@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {
    private ServiceController<ServiceReader> service;
    private ServiceReader reader;

    @Before
    public void setUp() throws Exception {
        Host.device(345);
        Intent intent = new Intent(Host.app(), ServiceReader.class);
        // create() runs onCreate, which starts the sampling thread on the host machine's
        // /proc/stat.
        service = Robolectric.buildService(ServiceReader.class, intent).create();
        reader = service.get();
        // Binding to the ServiceReader component now hands back this reader's binder instead of
        // starting another service.
        shadowOf(Host.app()).setComponentNameAndServiceForBindService(
                new ComponentName(Host.app(), ServiceReader.class), reader.onBind(intent));
    }

    @After
    public void tearDown() {
        // Destroying the service interrupts its thread, so the sampler does not outlive the test.
        service.destroy();
    }

    private static int progress(Activity screen, int id) {
        // Reads ArcProgress's private progress field, the value drawn as the arc.
        return ReflectionHelpers.getField(screen.findViewById(id), "progress");
    }

    @Test
    public void showsCpuFromProcStatRamShareAndTemperatureInFahrenheit() throws Exception {
        long totalKb;
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first /proc/meminfo line has the form "MemTotal: N kB", so field 1 is the total
            // in kilobytes.
            totalKb = Long.parseLong(meminfo.readLine().split("\\s+")[1]);
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The available memory is set to a quarter of the total in bytes, so the RAM arc should
        // reach 75 percent. For example, 8,000,000 kB gives an availMem of 2,048,000,000.
        memory.availMem = totalKb * 1024 / 4;
        shadowOf(Host.activityManager()).setMemoryInfo(memory);
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putInt("tempunit", 2).commit();
        // The reader needs two samples a second apart before its first percentage, so this waits
        // up to 50 rounds of 100 ms for one.
        for (int i = 0; i < 50 && reader.getCPUTotalP().isEmpty(); i++) {
            Thread.sleep(100);
        }

        Activity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
        assertEquals("94.1", Host.text(graph, R.id.tempValue));
        assertEquals("°F", Host.text(graph, R.id.tempUnitTextView));
        // The dashboard must show the not-OK message for this reading.
        assertEquals(graph.getString(R.string.temperature_not_ok), Host.text(graph, R.id.textView10));
        // The loop stops once the RAM arc reaches 75, or after 100 rounds.
        for (int i = 0; i < 100 && progress(graph, R.id.ram_progrees) < 75; i++) {
            Host.idle(100);
            Thread.sleep(50);
        }

        int cpu = Integer.parseInt(Host.text(graph, R.id.textView9));
        boolean fromReader = false;
        // Every sample must be a percentage in 0..100. At least one must lie within 1 of the shown
        // whole number, which ties the display to the reader.
        for (float share : reader.getCPUTotalP()) {
            assertTrue(share >= 0 && share <= 100);
            fromReader |= Math.abs(share - cpu) <= 1;
        }
        assertTrue(cpu + " not in " + reader.getCPUTotalP(), fromReader);
        int ram = progress(graph, R.id.ram_progrees);
        // Either 75 or 76 passes, depending on how the screen rounds the share.
        assertTrue("" + ram, ram == 75 || ram == 76);
    }

    /** Live threads that run the given class's run method. */
    private static int running(String cls) {
        // A thread is counted once, at its first matching frame, thanks to the break.
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(cls)) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Test
    public void cpuArcThreadRunsOnlyWhileTheScreenIsStarted() throws Exception {
        ActivityController<GraphActivity> controller = Robolectric.buildActivity(GraphActivity.class).setup();
        // The class of the object in the cpuRunnable field is what the CPU-arc thread's stack
        // shows.
        String cpuLoop = ReflectionHelpers.getField(controller.get(), "cpuRunnable").getClass().getName();
        Thread.sleep(200);
        int started = running(cpuLoop);
        // Two stop and restart cycles must end with the same count of running loops as after the
        // first start.
        controller.pause().stop().restart().resume().pause().stop().restart().resume();
        Thread.sleep(200);
        assertEquals(started, running(cpuLoop));
        controller.pause().stop().destroy();
        Thread.sleep(200);
        // After destroy, exactly one loop fewer must be running.
        assertEquals(started - 1, running(cpuLoop));
    }

    @Test
    public void detectAppsOpensTheScan() throws Exception {
        Activity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
        // The looper is advanced 2500 ms before the click.
        Host.idle(2500);
        graph.findViewById(R.id.detectApps).performClick();
        assertEquals(HomeScreen.class.getName(), Host.next(graph).getComponent().getClassName());
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
        Activity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
        // The first press only shows the toast. After 2100 ms the next press counts as a first
        // press again, and a third press right after it finishes the screen.
        graph.onBackPressed();
        assertEquals(graph.getString(R.string.back_press), ShadowToast.getTextOfLatestToast());
        Host.idle(2100);
        graph.onBackPressed();
        assertFalse(graph.isFinishing());
        graph.onBackPressed();
        assertTrue(graph.isFinishing());
    }
}
