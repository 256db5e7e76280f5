package com.garberix.coolermaster;

import android.app.Application;
import android.graphics.Typeface;

/**
 * Holds the Roboto typefaces that every screen sets on its texts. Roboto is Android's own
 * sans-serif, so no font file is needed.
 */
public class App extends Application {
    public static Typeface RobotoRegular, RobotoBold, RobotoLight;

    @Override
    public void onCreate() {
        super.onCreate();
        RobotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        RobotoBold = Typeface.create("sans-serif", Typeface.BOLD);
        RobotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
