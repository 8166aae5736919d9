/*
 * Tests the PIN lock: PinActivity checks typed keys against the PIN kept in the "PIN" preferences,
 * and NewPinActivity sets, changes and removes that PIN and records a recovery account. Helpers
 * write the stored PIN directly, tap keypad buttons looked up by resource name, fill both PIN
 * fields and save, and press dialog buttons. Each test then checks which activity was started, the
 * latest toast or dialog message, the stored preferences, or the mail file written to the outbox
 * folder.
 */
package fortune.lovediary.mylovediary.Security;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fortune.lovediary.mylovediary.AppTest;
import fortune.lovediary.mylovediary.MainActivity;
import fortune.lovediary.mylovediary.R;
import fortune.lovediary.mylovediary.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PinTest extends AppTest {

    /**
     * Every PIN read and write in these tests goes through this private preferences file.
     */
    private SharedPreferences pinPrefs() {
        return app.getSharedPreferences("PIN", Context.MODE_PRIVATE);
    }

    private String storedPin() {
        // This returns null when no PIN is stored, which lets tests check that a refused or
        // removed PIN left nothing behind.
        return pinPrefs().getString(app.getString(R.string.Pin), null);
    }

    /** Opens the PIN screen as the splash does, with the given PIN stored. */
    private PinActivity lock(String pin) {
        // commit() writes synchronously, so the PIN is in place before the screen starts and reads
        // it.
        pinPrefs().edit().putString(app.getString(R.string.Pin), pin).commit();
        return start(PinActivity.class, new Intent(app, PinActivity.class).putExtra("Security", false));
    }

    /** Taps the keys: digits, or 'd' for delete. */
    private static void type(PinActivity screen, String keys) {
        for (char key : keys.toCharArray()) {
            // Each key character maps to a button id by name, so 'd' becomes image_del and '4'
            // becomes image_4; getIdentifier returns 0 for a name the app lacks.
            click(screen, screen.getResources().getIdentifier(key == 'd' ? "image_del" : "image_" + key, "id", screen.getPackageName()));
        }
    }

    /** Types the new PIN twice on NewPinActivity, taps save and returns the dialog it shows. */
    private static AlertDialog save(NewPinActivity newPin, String pin, String confirm) {
        ((EditText) newPin.findViewById(R.id.newPin)).setText(pin);
        ((EditText) newPin.findViewById(R.id.confirmPin)).setText(confirm);
        click(newPin, R.id.saveButton);
        // This is whichever dialog was shown last, so both the success and the refusal dialogs
        // come back through it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The test idles after the click so that whatever the button triggers has run before it
        // asserts.
        idle();
    }

    private static String message(AlertDialog dialog) {
        // The text is read from the platform's standard message view inside the AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a later call yields the next
        // one or null.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    // The right PIN unlocks the diary list.
    @Test
    public void rightPinOpensDiaryList() {
        PinActivity screen = lock("1234");
        // Four digits are enough to unlock; there is no enter key to press.
        type(screen, "1234");
        assertEquals(MainActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }

    // A wrong PIN is refused with a toast and cleared; delete removes the last digit.
    @Test
    public void wrongPinClearedAndDeleteRemovesDigit() {
        PinActivity screen = lock("1234");
        type(screen, "1235");
        assertEquals(app.getString(R.string.pinWrongText), ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the wrong PIN left the screen locked.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The wrong entry was cleared, so typing starts empty: 1, 2, 9, then delete drops the 9,
        // then 3 and 4 give 1234.
        type(screen, "129d34");
        assertEquals(MainActivity.class.getName(), started(screen));
    }

    // A PIN saved with the account picked in the chooser; "forgot PIN" mails it to that account through the
    // Gmail service.
    @Test
    public void forgotPinMailsPin() throws Exception {
        // The device has Play services and a Google account, and the user lets the app see the accounts.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        shadowOf(AccountManager.get(app)).addAccount(new Account("owner@gmail.com", "com.google"));
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        NewPinActivity newPin = start(NewPinActivity.class);
        // NewPinActivity opens an account chooser for a result as soon as it starts; the test
        // answers it with the account's name.
        Intent chooser = shadowOf(newPin).getNextStartedActivityForResult().intent;
        shadowOf(newPin).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@gmail.com"));
        save(newPin, "2468", "2468");
        // Here the screen finishes on save without any dialog press, unlike the settings flow
        // below.
        assertTrue(newPin.isFinishing());
        SharedPreferences google = app.getSharedPreferences("GOOGLE", Context.MODE_PRIVATE);
        assertEquals("owner@gmail.com", google.getString(app.getString(R.string.Email), null));
        // The chosen account is kept in the "GOOGLE" preferences both as the address and as the
        // one to send to.
        assertEquals("owner@gmail.com", google.getString(app.getString(R.string.EmailToSend), null));
        assertEquals("2468", storedPin());

        PinActivity screen = start(PinActivity.class, new Intent(app, PinActivity.class).putExtra("Security", false));
        // image_enter is the "forgot PIN" key, and its dialog's positive button sends the mail.
        click(screen, R.id.image_enter);
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.sendCompleteText), ShadowToast.getTextOfLatestToast());
        File[] mails = new File(app.getFilesDir(), "outbox").listFiles();
        // Exactly one mail file lies in the outbox under the app's files directory.
        assertEquals(1, mails.length);
        String mail = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(mail.contains("From: owner@gmail.com"));
        assertTrue(mail.contains("To: owner@gmail.com"));
        assertTrue(mail.contains("2468"));

        // Removing the recovery address forgets it, so "forgot PIN" is no longer offered.
        click(start(NewPinActivity.class), R.id.removeRecovery);
        // Removing recovery clears the stored address.
        assertNull(google.getString(app.getString(R.string.Email), null));
        screen = start(PinActivity.class, new Intent(app, PinActivity.class).putExtra("Security", false));
        // The key is made INVISIBLE rather than GONE, so the keypad keeps its layout.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.image_enter).getVisibility());
    }

    // Settings sets a PIN, changes it after the old one is entered, and removes it.
    @Test
    public void settingsSetsChangesAndRemovesPin() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class);
        // No PIN is stored yet, so the security card leads straight to NewPinActivity.
        click(settings, R.id.securityCard);
        NewPinActivity newPin = (NewPinActivity) follow(settings);
        press(save(newPin, "1234", "1234"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("1234", storedPin());
        assertTrue(newPin.isFinishing());

        click(settings, R.id.securityCard);
        // Once a PIN exists, the security card first asks for it on PinActivity.
        PinActivity lock = (PinActivity) follow(settings);
        type(lock, "1234");
        // The correct PIN leads on to NewPinActivity instead of the diary list.
        newPin = (NewPinActivity) follow(lock);
        assertEquals(View.VISIBLE, newPin.findViewById(R.id.chooserHolder).getVisibility());
        // The change button has to be pressed before a new PIN can be saved.
        click(newPin, R.id.changePinButton);
        press(save(newPin, "5678", "5678"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("5678", storedPin());

        click(settings, R.id.securityCard);
        lock = (PinActivity) follow(settings);
        type(lock, "5678");
        newPin = (NewPinActivity) follow(lock);
        click(newPin, R.id.removePinButton);
        // Removal is confirmed through a dialog before the PIN is cleared.
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(storedPin());
        assertTrue(newPin.isFinishing());
    }

    // A PIN shorter than 4 digits, or one that differs from its confirmation, is refused and not stored.
    @Test
    public void shortOrMismatchedPinRefused() {
        NewPinActivity screen = start(NewPinActivity.class);
        // Three digits is one short of the four-digit minimum.
        AlertDialog dialog = save(screen, "123", "123");
        assertEquals(app.getString(R.string.pinShortText), message(dialog));
        // The neutral button closes the refusal so the fields can be tried again.
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        // The two fields differ in their last two digits, so the PIN is refused as not matching.
        dialog = save(screen, "1234", "1243");
        assertEquals(app.getString(R.string.pinNotMatchingText), message(dialog));
        assertNull(storedPin());
        // After either refusal the screen stays open.
        assertFalse(screen.isFinishing());
    }
}
