/*
 * Checks that the bottom bar of each of the four main screens starts the other three. Each screen
 * is reached by starting the intent its neighbour's tab produced, so it opens with the extras a
 * real tap would give it, and its own tabs are then tested in turn.
 */
package fortune.lovediary.mylovediary;

import android.app.Activity;
import android.content.Intent;

import fortune.lovediary.mylovediary.Statistics.StatisticsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BottomBarTest extends AppTest {

    /** Clicks the tab, checks the screen it starts and returns the intent. */
    private static Intent opens(Activity from, int tab, Class<? extends Activity> screen) {
        // getNextStartedActivity takes the intent the click just started off the shadow's queue,
        // so each call checks only its own tab.
        click(from, tab);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void tabsReachEachOther() {
        MainActivity home = start(MainActivity.class);
        opens(home, R.id.comingSoonButton, StatisticsActivity.class);
        opens(home, R.id.settingsButton, SettingsActivity.class);
        // Customize is started from the intent the home tab produced, and its bar is checked next.
        Activity customize = start(CustomizeActivity.class, opens(home, R.id.customizeButton, CustomizeActivity.class));

        opens(customize, R.id.homeButton, MainActivity.class);
        opens(customize, R.id.settingsButton, SettingsActivity.class);
        Activity statistics = start(StatisticsActivity.class, opens(customize, R.id.comingSoonButton, StatisticsActivity.class));

        opens(statistics, R.id.homeButton, MainActivity.class);
        opens(statistics, R.id.customizeButton, CustomizeActivity.class);
        Activity settings = start(SettingsActivity.class, opens(statistics, R.id.settingsButton, SettingsActivity.class));

        opens(settings, R.id.homeButton, MainActivity.class);
        opens(settings, R.id.customizeButton, CustomizeActivity.class);
        opens(settings, R.id.comingSoonButton, StatisticsActivity.class);
    }
}
