/*
 * Tests that open screens from SettingsActivity's cards and check what each one leaves behind.
 * They cover the reminder time and switch in the "SETTINGS" preferences, the chosen language in
 * "Locale" and a restarted diary list, and the market and share intents. They also cover the
 * privacy page URL online and offline, and the prefilled security question. Each test reaches the
 * next screen by clicking a card and following the activity it started. The privacy test picks
 * between its two pages by setting the active network on the ConnectivityManager shadow.
 */
package fortune.lovediary.mylovediary;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fortune.lovediary.mylovediary.Customization.LanguagesActivity;
import fortune.lovediary.mylovediary.Notifications.NotificationsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void reminderTimeAndSwitchAreSaved() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.notificationsCard);
        NotificationsActivity reminder = (NotificationsActivity) follow(settings);

        click(reminder, R.id.cardReminderView);
        // The time picker is a dialog, so it is taken from ShadowDialog rather than from the
        // activity's views; updateTime and the positive button choose 7:45 as a user would.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label pads both parts to two digits: hour 7 and minute 45 show as "07:45".
        assertEquals("07:45", ((TextView) reminder.findViewById(R.id.timeText)).getText().toString());
        // One click leaves the switch off, so reminder_on must be stored as false; the fallback of
        // true in the read makes a missing key fail.
        click(reminder, R.id.toggleReminderButton);
        click(reminder, R.id.saveButton);

        SharedPreferences saved = app.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        // The -1 fallbacks make a missing key fail instead of matching a real hour or minute.
        assertEquals(7, saved.getInt("reminder_hour", -1));
        assertEquals(45, saved.getInt("reminder_minute", -1));
        assertFalse(saved.getBoolean("reminder_on", true));
    }

    @Test
    public void savedLanguageRestartsListInIt() throws Exception {
        // The list is started first so the test can check that saving a language finishes it.
        MainActivity list = start(MainActivity.class);
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.languagesCard);
        LanguagesActivity languages = (LanguagesActivity) follow(settings);

        RecyclerView rows = (RecyclerView) languages.findViewById(R.id.recycler_view);
        // A RecyclerView places no rows until it is measured and laid out; 1080 by 1920 gives it
        // room, so getChildAt(1) exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The second row is Spanish (languagesProgrammer "es").
        rows.getChildAt(1).findViewById(R.id.card_view).performClick();
        click(languages, R.id.saveButton);

        assertEquals("es", app.getSharedPreferences("Locale", Context.MODE_PRIVATE).getString("Language", null));
        assertTrue(list.isFinishing());
        // "Mi diario" as the heading shows the restarted list loaded the Spanish resources.
        MainActivity restarted = (MainActivity) follow(languages);
        assertEquals("Mi diario", ((TextView) restarted.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void rateAndShare() {
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.rateCard);
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate card opens this package's store page through the market: scheme.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), rate.getData());

        click(settings, R.id.shareCard);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real share intent in EXTRA_INTENT, so it is unwrapped before
        // checking.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the same market link the rate card opened.
        assertEquals(rate.getDataString(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Clicks the privacy card again on each call and reads the URL that the new screen's WebView
     * last loaded, so two calls on one settings screen test two separate launches.
     */
    private static String policyShown(SettingsActivity settings) throws Exception {
        click(settings, R.id.privacyCard);
        return shadowOf((WebView) follow(settings).findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void privacyPolicyOnlineOrBundled() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        SettingsActivity settings = start(SettingsActivity.class);

        // A connected Wi-Fi network makes the policy load over https; with no active network it
        // falls back to the page bundled in assets.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(policyShown(settings).startsWith("https://"));

        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals("file:///android_asset/Privacypolicy.html", policyShown(settings));

        // Leaving before the page has loaded takes its waiting dialog along.
        ActivityController<PrivacyPolicyActivity> policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        // The latest dialog after setup is the waiting dialog shown while the page loads.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // Running the lifecycle through destroy must dismiss the dialog along with its activity.
        policy.pause().stop().destroy();
        assertFalse(waiting.isShowing());
    }

    @Test
    public void securityQuestionOpensPrefilled() throws Exception {
        String question = app.getResources().getStringArray(R.array.question)[2];
        // commit writes synchronously, so both values are stored before SettingsActivity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sque", question).putString("sans", "Rex").commit();
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.quescard);
        SecurityQuestionChangeActivity change = (SecurityQuestionChangeActivity) follow(settings);

        // Item 2 is not the spinner's default first item, so this passes only if the screen
        // selected it from "sque".
        assertEquals(question, ((Spinner) change.findViewById(R.id.spnque)).getSelectedItem().toString());
        assertEquals("Rex", ((EditText) change.findViewById(R.id.etans)).getText().toString());
    }
}
