/*
 * Robolectric tests of the security-question screen, driven through its spinner, answer field and
 * submit button. Each test checks which activity the screen starts next, what it wrote to the
 * default shared preferences under "sque" and "sans", and, for an empty answer, the toast it
 * shows. The first test makes two visits in a row: one on its own and one reached through
 * Settings. The preferences written on the first visit are still there for the second.
 */
package fortune.lovediary.mylovediary;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SecurityQuestionTest extends AppTest {

    /**
     * Fills the form as a user would and submits it. The question is a position in the spinner,
     * and positions match R.array.question, as the checks against that array show.
     */
    private static void answer(SecurityQuestionChangeActivity screen, int question, String answer) {
        ((Spinner) screen.findViewById(R.id.spnque)).setSelection(question);
        ((EditText) screen.findViewById(R.id.etans)).setText(answer);
        click(screen, R.id.submit);
    }

    // The first answer is stored and leads to the diary list; Settings opens the screen again, prefilled,
    // and a later answer returns to Settings.
    @Test
    public void answerStoredThenChangedFromSettings() throws Exception {
        SecurityQuestionChangeActivity screen = start(SecurityQuestionChangeActivity.class);
        answer(screen, 1, "Paris");
        // getNextStartedActivity takes the intent off the shadow's queue, so each call reads a
        // newly started activity.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The stored question is the text of the chosen item, not its position: index 1 of the
        // array is what was picked above.
        String question = app.getResources().getStringArray(R.array.question)[1];
        assertEquals(question, prefs.getString("sque", null));
        assertEquals("Paris", prefs.getString("sans", null));

        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.quescard);
        // The cast holds only if the quescard click opened the security-question screen.
        screen = (SecurityQuestionChangeActivity) follow(settings);
        assertEquals(question, ((Spinner) screen.findViewById(R.id.spnque)).getSelectedItem().toString());
        assertEquals("Paris", ((EditText) screen.findViewById(R.id.etans)).getText().toString());
        answer(screen, 2, "Rex");
        // Reached from Settings, a submit goes back to Settings and finishes itself, while the
        // first visit went on to MainActivity.
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("Rex", prefs.getString("sans", null));
    }

    // An empty answer is refused with a toast; nothing is stored and the screen stays.
    @Test
    public void emptyAnswerRefused() {
        SecurityQuestionChangeActivity screen = start(SecurityQuestionChangeActivity.class);
        answer(screen, 0, "");
        assertEquals("Please enter answer", ShadowToast.getTextOfLatestToast());
        // No started activity and no "sans" key show the refusal happens before anything is
        // written.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("sans"));
    }
}
