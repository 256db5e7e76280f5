/*
 * Robolectric tests for the cooling-tips screen, the Help screen and settings opened from the
 * tips. Each test primes the default preferences or drives a scan through the Host helper. It then
 * clicks views and follows the started intents with Host.openNext or next. setUp prepares the
 * device through Host and empties the static ignore list before every test.
 */
package com.garberix.coolermaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The cooling tips after a cooling, Help, and the dashboard's cooled reading. */
@RunWith(RobolectricTestRunner.class)
public class CoolingTipsTest {
    private SharedPreferences pref;

    @Before
    public void setUp() {
        Host.device(345);
        // The ignore list is static, so it is emptied here to keep one test's entries from
        // reaching the next.
        IgnoreListActivity.ignoreList.clear();
        pref = PreferenceManager.getDefaultSharedPreferences(Host.app());
    }

    /**
     * Gives the class name of the activity the screen last started, for asserting where a button
     * leads without opening it.
     */
    private static String next(Activity screen) throws InterruptedException {
        return Host.next(screen).getComponent().getClassName();
    }

    @Test
    public void coolingInFahrenheitShowsCooledTemperatureTipsThenDashboard() throws Exception {
        // Unit 2 is Fahrenheit, so every temperature below is expected in °F.
        pref.edit().putInt("tempunit", 2).commit();
        Host.running("com.example.mail");
        Activity running = Host.scan();
        running.findViewById(R.id.button).performClick();
        Activity tips = Host.openNext(running);
        assertTrue(tips instanceof CoolingTipsActivity);
        Host.idle(3000);

        float cooled = Float.parseFloat(Host.text(tips, R.id.CooledTemTxt));
        // 34.5 °C less 0.5 to 3.0 °C, in °F: 88.7 to 93.2
        assertTrue("" + cooled, cooled >= 88.69f && cooled <= 93.21f);
        assertEquals("°F", Host.text(tips, R.id.cooledUnitTxt));
        RecyclerView recycler = (RecyclerView) tips.findViewById(R.id.recycler);
        // The tips list must hold exactly five entries.
        assertEquals(5, recycler.getAdapter().getItemCount());

        tips.findViewById(R.id.okButton).performClick();
        Activity graph = Host.openNext(tips);
        assertTrue(graph instanceof GraphActivity);
        // The dashboard's reading may differ slightly from the tips text, so 0.02 of slack is
        // allowed.
        assertEquals(cooled, Float.parseFloat(Host.text(graph, R.id.tempValue)), 0.02f);
        assertEquals(graph.getString(R.string.temperature_ok), Host.text(graph, R.id.textView10));
    }

    @Test
    public void readMoreOpensHelpWhoseBackReturnsToTips() throws Exception {
        // A stored reading and a current time let the tips screen open directly, without a scan
        // before it.
        pref.edit().putFloat("tempValue", 34.5f).putLong("time", System.currentTimeMillis()).commit();
        Activity tips = Robolectric.buildActivity(CoolingTipsActivity.class).setup().get();
        Host.idle(1000);
        tips.findViewById(R.id.readMoreText).performClick();
        Activity help = Host.openNext(tips);
        assertEquals(help.getString(R.string.tip_heading4), Host.text(help, R.id.consequenceOverHeatTitHelp));

        help.findViewById(R.id.Helpbacklay).performClick();
        assertEquals(CoolingTipsActivity.class.getName(), next(help));
        // The first Help instance already handled its back click, so a new one checks that the
        // Back key also leads to the tips.
        help = Robolectric.buildActivity(Help.class).setup().get();
        help.onBackPressed();
        assertEquals(CoolingTipsActivity.class.getName(), next(help));

        tips = Robolectric.buildActivity(CoolingTipsActivity.class).setup().get();
        tips.onBackPressed();
        assertEquals(GraphActivity.class.getName(), next(tips));
    }

    @Test
    public void settingsOpenedFromTipsReturnThereWithUnitConverted() throws Exception {
        pref.edit().putFloat("tempValue", 36.0f).putLong("time", System.currentTimeMillis()).commit();
        ActivityController<CoolingTipsActivity> controller =
                Robolectric.buildActivity(CoolingTipsActivity.class).setup();
        Activity tips = controller.get();
        Host.idle(1000);
        // The Celsius text is captured before the unit changes, so the converted value can be
        // computed from it.
        float celsius = Float.parseFloat(Host.text(tips, R.id.TemTxt));

        tips.findViewById(R.id.settingLay).performClick();
        Activity settings = Host.openNext(tips);
        settings.findViewById(R.id.fahrenheitRadio).performClick();
        settings.findViewById(R.id.backlay).performClick();
        assertEquals(CoolingTipsActivity.class.getName(), next(settings));

        // The pause and resume cycle makes the screen show the new unit. A text of 36.0 must then
        // read 96.8 °F.
        controller.pause().resume();
        assertEquals(celsius * 9 / 5 + 32, Float.parseFloat(Host.text(tips, R.id.TemTxt)), 0.01f);
        assertEquals("°F", Host.text(tips, R.id.unitTxt));
    }
}
