package com.garberix.coolermaster.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.garberix.coolermaster.dtos.RunningItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: the installed-app list, list lookups, sound mode, time and unit conversions.
 */
public class Utils {
    /**
     * The installed apps that are not system apps, as filled by the last InstallApp call.
     */
    public static ArrayList<RunningItem> installAppList = new ArrayList<RunningItem>();
    public static int noOfProcess;

    public static void InstallApp(Context context) {
        installAppList.clear();
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                RunningItem item = new RunningItem();
                item.setPak(info.packageName);
                item.setLabel(pm.getApplicationLabel(info));
                item.setIcon(pm.getApplicationIcon(info));
                installAppList.add(item);
            }
        }
    }

    /**
     * Returns 1 when an item of the list has the package, else 0.
     */
    public static int contain(ArrayList<RunningItem> list, String pak) {
        for (RunningItem item : list) {
            if (pak.equals(item.getPak())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns 1 when the package is not yet in the list, else 0.
     */
    public static int duplicateCheck(ArrayList<RunningItem> list, String pak) {
        return 1 - contain(list, pak);
    }

    public static AudioManager SoundModeStatus(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Seconds since the epoch; toDate takes the same unit back.
     */
    public static long getCurrentUnixTime() {
        return System.currentTimeMillis() / 1000L;
    }

    public static Date toDate(long unixTime) {
        return new Date(unixTime * 1000L);
    }

    public static float convertIntoFahrenheit(float celsius) {
        return celsius * 9 / 5 + 32;
    }

    public static float convertIntoCelsius(float fahrenheit) {
        return (fahrenheit - 32) * 5 / 9;
    }

    /**
     * Cuts the float's decimal form to two decimals, never rounding up: 34.756 gives 34.75, and
     * 35.6 stays 35.6.
     */
    public static double floorTwoDecimals(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.FLOOR).doubleValue();
    }

    public static float doubleIntoFloat(double value) {
        return (float) value;
    }

    /**
     * Turns a size in kilobytes into text such as "12.5 MB".
     */
    public static String formatSize(float kilobytes) {
        if (kilobytes < 1024) {
            return String.format(Locale.US, "%.1f KB", kilobytes);
        }
        return String.format(Locale.US, "%.1f MB", kilobytes / 1024);
    }
}
