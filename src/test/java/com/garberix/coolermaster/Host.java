package com.garberix.coolermaster;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells the Robolectric host what a device has and moves the app from screen to screen as Android
 * does: each started intent is opened as the next screen.
 */
class Host {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sound for the raw resources and a battery at the given tenths of a degree Celsius. */
    static void device(int batteryTenths) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        battery(batteryTenths);
    }

    static void battery(int tenths) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
    }

    /** Installs the packages, labelled by their last name part, each running a service. */
    static void running(String... paks) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (int i = 0; i < paks.length; i++) {
            if (!paks[i].equals(app().getPackageName())) {
                install(paks[i], paks[i].substring(paks[i].lastIndexOf('.') + 1));
            }
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.process = paks[i];
            service.pid = 1000 + i;
            service.service = new ComponentName(paks[i], paks[i] + ".Service");
            services.add(service);
        }
        shadowOf(activityManager()).setServices(services);
    }

    static ActivityManager activityManager() {
        return (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Runs the scan from the launcher and returns the screen it leads to. */
    static Activity scan() throws Exception {
        return openNext(launch());
    }

    static void install(String pak, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pak;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pak;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        shadowOf(app().getPackageManager()).setApplicationIcon(pak, new ColorDrawable(pak.hashCode()));
    }

    /** Opens the screen that the intent names, through its whole start. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Activity launch() throws ClassNotFoundException {
        return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the screen run, on the main looper and its own threads, until it starts another. */
    static Intent next(Activity screen) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            idle(100);
            Thread.sleep(20);
            started = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("no screen started after " + screen.getClass().getSimpleName(), started);
        return started;
    }

    static Activity openNext(Activity screen) throws Exception {
        return open(next(screen));
    }
}
