/*
 * Lets the user create, change or remove an app PIN and an optional Google account that serves as
 * its recovery e-mail address. onCreate loads the layout and images, builds a
 * GoogleAccountCredential with the Gmail send scope, and wires the views. It then checks Play
 * services and asks for an account, using the GET_ACCOUNTS permission through EasyPermissions and
 * an account chooser. If a PIN is already stored, a chooser panel (change or remove) is shown;
 * otherwise the new-PIN form appears. Saving writes the PIN to the "PIN" preferences and any
 * chosen account to the "GOOGLE" preferences, then closes the screen. The views and credential are
 * shared fields, so credential must exist before initViews runs, and initViews must run before
 * initClickListeners.
 */
package fortune.lovediary.mylovediary.Security;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;

import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.R;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class NewPinActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * OAuth scope handed to GoogleAccountCredential.usingOAuth2 in onCreate; the credential is
     * built for sending mail through Gmail.
     */
    private static final String[] ACCOUNT_SCOPES = { "https://www.googleapis.com/auth/gmail.send" };

    ImageView saveButton;
    EditText newPinInput;
    EditText confirmPinInput;
    CardView removePinButton;
    CardView removeRecoveryButton;
    View chooserHolder;
    View newPinHolder;
    CardView changePinButton;
    /**
     * Read from the "PIN" preferences during onCreate; null means no PIN is set yet, which selects
     * the new-PIN form instead of the chooser.
     */
    String savedPin;

    /**
     * Holds the recovery account in memory. SaveClickListener checks its selected account name to
     * decide whether the PIN is saved with a recovery address or the user is asked first.
     */
    GoogleAccountCredential credential;

    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Looks up the views and restores a previously saved recovery e-mail into credential, so
     * credential must be non-null here. removePinButton and changePinButton are only found in
     * initClickListeners, so onResume needs both methods to have run.
     */
    void initViews() {

        showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_show);
        hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_hide);

        chooserHolder = findViewById(R.id.chooserHolder);
        newPinHolder = findViewById(R.id.newPinHolder);

        newPinInput = (EditText) findViewById(R.id.newPin);
        confirmPinInput = (EditText) findViewById(R.id.confirmPin);

        removeRecoveryButton = (CardView) findViewById(R.id.removeRecovery);

        saveButton = (ImageView) findViewById(R.id.saveButton);

        // Same preferences file and key that SaveClickListener writes, so a saved recovery account
        // survives reopening the screen.
        SharedPreferences storedEmailPreferences = getSharedPreferences("GOOGLE", Context.MODE_PRIVATE);

        String recoveryEmail = storedEmailPreferences.getString(getString(R.string.Email), null);
        // When an address is stored, the remove-recovery card is shown; otherwise it keeps
        // whatever visibility the layout gives it.
        if (recoveryEmail != null) {
            credential.setSelectedAccountName(recoveryEmail);
            removeRecoveryButton.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.backButton).setOnClickListener(new BackClickListener());

    }

    /**
     * Must follow initViews, because removeRecoveryButton and saveButton are assigned there and
     * would otherwise be null here.
     */
    void initClickListeners() {

        removeRecoveryButton.setOnClickListener(new RemoveRecoveryClickListener());
        removePinButton = (CardView) findViewById(R.id.removePinButton);
        removePinButton.setOnClickListener(new RemovePinClickListener());
        changePinButton = (CardView) findViewById(R.id.changePinButton);
        changePinButton.setOnClickListener(new ChangePinClickListener());
        saveButton.setOnClickListener(new SaveClickListener());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handed to EasyPermissions, which calls back into the methods below. Both are
        // empty, so a grant or denial triggers nothing more here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    protected void onActivityResult( final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1000 is the account chooser started by chooseAccount, 1002 the Play
        // services error dialog. After a successful result for 1001 or 1002, the whole check runs
        // again.
        switch(requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (data.getExtras() != null) {
                            // The picked account is only put into credential and the
                            // remove-recovery card is shown. It reaches the preferences only when
                            // the PIN is later saved by SaveClickListener.
                            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                            if (accountName != null) {
                                credential.setSelectedAccountName(accountName);
                                removeRecoveryButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                return;
            case 1001:
                if (resultCode == RESULT_OK) {
                    // Retrying after a resolved problem lets the flow go on to account selection
                    // once Play services report success.
                    ensurePlayServicesAndAccount();
                }
                return;
            case 1002:
                if (resultCode == RESULT_OK) {
                    ensurePlayServicesAndAccount();
                }
                return;
        }
    }

    /**
     * Writing null through putString removes the key, so both the recovery e-mail and the PIN
     * disappear. The EmailToSend key is not touched here. apply() writes asynchronously, so
     * callers can finish the activity right after.
     */
    void clearSavedCredentials() {

        SharedPreferences storedEmailPreferences = getSharedPreferences("GOOGLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storedEmailPreferences.edit();
        editor.putString(getString(R.string.Email), null);
        editor.apply();

        SharedPreferences pinSharedPreferences = getSharedPreferences("PIN", Context.MODE_PRIVATE);
        editor = pinSharedPreferences.edit();
        editor.putString(getString(R.string.Pin), null);
        editor.apply();

    }

    @Override
    public void onBackPressed() {
        // Plain finish(); the save and remove listeners call this to close the screen once their
        // preferences are written.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language code comes from the "Locale" preferences and defaults to "en"; wrapping the
        // base context here makes every string and layout use that locale.
        SharedPreferences languageSharedPreferences = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String languageString = languageSharedPreferences.getString("Language", "en");
        Context context = LocaleContextWrapper.wrapContext(newBase, languageString);
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The labeled blocks act as jump targets. "break layoutLoaded" continues at the unlabeled
        // block that follows it. "break showNewPinEntry" lands on the code that shows the entry
        // form and returns.
        layoutLoaded:
        {
            showNewPinEntry:
            {
                try {

                    setContentView(R.layout.activity_new_pin);
                    // On the normal path, control jumps past both catch clauses straight to the
                    // background-loading block, and then to the setup code at the end of onCreate.
                    break layoutLoaded;

                } catch (Exception e) {

                    // This branch runs only after setContentView threw. finish() does not return,
                    // so onCreate returns right after it: there is no layout to set up.
                    Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show(); finish();
                    if (isFinishing()) return;

                    ImageView bgImage = (ImageView) findViewById(R.id.background); int currentBg = getResources().getIdentifier("bg_" + AppState.getInstance().backgroundIndex,
                            "drawable", getPackageName());
                    showChooser:
                    {
                        if (bgImage != null) {
                            try {
                                Glide.with(this).load(currentBg).into(bgImage);
                            } catch (Exception ee) {
                                ImageView logoImage = (ImageView) findViewById(R.id.logoImage);
                                if (logoImage != null) {
                                    try {
                                        Glide.with(this).load(R.drawable.ic_launcher).into(logoImage);
                                    } catch (Exception eee) {
                                        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(ACCOUNT_SCOPES)).setBackOff(new ExponentialBackOff());
                                        initViews();
                                        initClickListeners();
                                        SharedPreferences pinStored = getSharedPreferences("PIN", Context.MODE_PRIVATE);
                                        savedPin = pinStored.getString(getString(R.string.Pin), null);
                                        if (savedPin == null) {
                                            break showChooser;
                                        }
                                        break showNewPinEntry;
                                    } catch (OutOfMemoryError eee) {
                                        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(ACCOUNT_SCOPES)).setBackOff(new ExponentialBackOff());
                                        initViews();
                                        initClickListeners();
                                        SharedPreferences pinStored = getSharedPreferences("PIN", Context.MODE_PRIVATE);
                                        savedPin = pinStored.getString(getString(R.string.Pin), null);
                                        if (savedPin == null) {
                                            break showNewPinEntry;
                                        }
                                        chooserHolder.setVisibility(View.VISIBLE);
                                        newPinHolder.setVisibility(View.INVISIBLE);
                                        findViewById(R.id.saveButtonHolder).setVisibility(View.INVISIBLE);
                                    }
                                }
                                credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(ACCOUNT_SCOPES)).setBackOff(new ExponentialBackOff());
                                initViews();
                                initClickListeners();
                                SharedPreferences pinStored = getSharedPreferences("PIN", Context.MODE_PRIVATE);
                                savedPin = pinStored.getString(getString(R.string.Pin), null);
                                if (savedPin == null) {
                                    break showChooser;
                                }
                                break showNewPinEntry;
                            } catch (OutOfMemoryError ee) {
                                ImageView logoImage = (ImageView) findViewById(R.id.logoImage);
                                if (logoImage != null) {
                                    Glide.with(this).load(R.drawable.ic_launcher).into(logoImage);
                                }
                                credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(ACCOUNT_SCOPES)).setBackOff(new ExponentialBackOff());
                                initViews();
                                initClickListeners();
                                SharedPreferences pinStored = getSharedPreferences("PIN", Context.MODE_PRIVATE);
                                savedPin = pinStored.getString(getString(R.string.Pin), null);
                                if (savedPin == null) {
                                    break showNewPinEntry;
                                }
                                chooserHolder.setVisibility(View.VISIBLE);
                                newPinHolder.setVisibility(View.INVISIBLE);
                                findViewById(R.id.saveButtonHolder).setVisibility(View.INVISIBLE);
                            }
                        }
                        ImageView logoImage = (ImageView) findViewById(R.id.logoImage);
                        if (logoImage != null) Glide.with(this).load(R.drawable.ic_launcher).into(logoImage);
                        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(ACCOUNT_SCOPES)).setBackOff(new ExponentialBackOff());
                        initViews();
                        initClickListeners();
                        SharedPreferences pinStored = getSharedPreferences("PIN", Context.MODE_PRIVATE);
                        savedPin = pinStored.getString(getString(R.string.Pin), null);
                        if (savedPin != null) {
                            break showNewPinEntry;
                        }
                    }
                    chooserHolder.setVisibility(View.VISIBLE);
                    newPinHolder.setVisibility(View.INVISIBLE);
                    findViewById(R.id.saveButtonHolder).setVisibility(View.INVISIBLE);
                } catch (OutOfMemoryError e) {

                    Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show(); finish();
                    if (isFinishing()) return;

                    ImageView bgImage = (ImageView) findViewById(R.id.background); int currentBg = getResources().getIdentifier("bg_" + AppState.getInstance().backgroundIndex,
                            "drawable", getPackageName());
                    if (bgImage != null) Glide.with(this).load(currentBg).into(bgImage);
                    ImageView logoImage = (ImageView) findViewById(R.id.logoImage);
                    if (logoImage != null) Glide.with(this).load(R.drawable.ic_launcher).into(logoImage);
                    credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(ACCOUNT_SCOPES)).setBackOff(new ExponentialBackOff());
                    initViews();
                    initClickListeners();
                    SharedPreferences pinStored = getSharedPreferences("PIN", Context.MODE_PRIVATE);
                    savedPin = pinStored.getString(getString(R.string.Pin), null);
                    if (savedPin != null) {
                        chooserHolder.setVisibility(View.VISIBLE);
                        newPinHolder.setVisibility(View.INVISIBLE);
                        findViewById(R.id.saveButtonHolder).setVisibility(View.INVISIBLE);
                        break layoutLoaded;
                    }
                }
            }
            // Reached only by a "break showNewPinEntry": the new-PIN form and save button are
            // shown, the chooser is hidden, and onCreate returns without the setup below.
            chooserHolder.setVisibility(View.INVISIBLE);
            newPinHolder.setVisibility(View.VISIBLE);
            findViewById(R.id.saveButtonHolder).setVisibility(View.VISIBLE);
            return;
        } {

            // The background drawable is found by name, built from the shared background index.
            // For example, index 3 looks up "bg_3" in this package's drawables; getIdentifier
            // yields 0 when no such drawable exists.
            ImageView bgImage = (ImageView) findViewById(R.id.background); int currentBg = getResources().getIdentifier("bg_" + AppState.getInstance().backgroundIndex,
                    "drawable", getPackageName());
            if (bgImage != null) Glide.with(this).load(currentBg).into(bgImage);

        }
        // The null check lets layouts without a logo view skip the Glide load.
        ImageView logoImage = (ImageView) findViewById(R.id.logoImage);
        if (logoImage != null) Glide.with(this).load(R.drawable.ic_launcher).into(logoImage);

        // credential must exist before initViews, which sets any stored e-mail as its account.
        // Building it later would dereference null.
        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(ACCOUNT_SCOPES)).setBackOff(new ExponentialBackOff());

        // Any exception during view setup or the account check shows the retry toast and closes
        // the screen instead of leaving it half-initialised.
        try {

            initViews();
            initClickListeners();
            // The recovery account is asked for once the screen opens: Play services first, then
            // the account, unless one is already stored.
            ensurePlayServicesAndAccount();
            SharedPreferences pinStored = getSharedPreferences("PIN", Context.MODE_PRIVATE);
            savedPin = pinStored.getString(getString(R.string.Pin), null);
            // An existing PIN shows the chooser with the save button hidden, so the user must pick
            // change or remove first. Without a PIN, the form is shown directly.
            if (savedPin != null) {
                chooserHolder.setVisibility(View.VISIBLE);
                newPinHolder.setVisibility(View.INVISIBLE);
                findViewById(R.id.saveButtonHolder).setVisibility(View.INVISIBLE);
                return;
            }
            chooserHolder.setVisibility(View.INVISIBLE);
            newPinHolder.setVisibility(View.VISIBLE);
            findViewById(R.id.saveButtonHolder).setVisibility(View.VISIBLE);

        } catch (Exception e) {

            // The screen closes after the toast, so the user has to open it again.
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();

        }

    }

    /**
     * EasyPermissions calls this method again after request 1003 is granted, so the account step
     * continues without code in onPermissionsGranted.
     */
    @AfterPermissionGranted(1003)
    private void chooseAccount() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.GET_ACCOUNTS)) {
            // A recovery address already in preferences wins over the chooser, so the user is not
            // asked again for an account they already picked.
            String accountName = getSharedPreferences("GOOGLE", Context.MODE_PRIVATE)
                    .getString(getString(R.string.Email), null);
            if (accountName != null) {
                credential.setSelectedAccountName(accountName);
                removeRecoveryButton.setVisibility(View.VISIBLE);
            } else {
                /**Start a dialog from which the user can choose an account*/
                startActivityForResult(credential.newChooseAccountIntent(), 1000);
            }
        } else {
            /**Request the GET_ACCOUNT permission via a user dialog*/
            EasyPermissions.requestPermissions(this, getString(R.string.accountRequestContacts), 1003,
                    new String[] { Manifest.permission.GET_ACCOUNTS });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Integer.MIN_VALUE means no card color has been chosen. In that case, the three cards
        // keep the color from the layout.
        if (AppState.getInstance().cardColor != Integer.MIN_VALUE) {
            // These cards are looked up during onCreate, so this relies on setup having completed.
            removeRecoveryButton.setCardBackgroundColor(AppState.getInstance().cardColor);
            changePinButton.setCardBackgroundColor(AppState.getInstance().cardColor);
            removePinButton.setCardBackgroundColor(AppState.getInstance().cardColor);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() { super.onStop(); }

    @Override
    protected void onDestroy() { Glide.get(this).clearMemory(); super.onDestroy(); }

    /**
     * Checks Google Play Services and asks for an account when none is selected yet.
     */
    private void ensurePlayServicesAndAccount() {
        // Play Services are checked first. An account is requested only when the name getter still
        // returns null.
        if (!isPlayServicesAvailable()) {
            resolvePlayServicesError();
        } else if (credential.getSelectedAccountName() == null) {
            // Called only when Play services are available and credential has no account yet, so a
            // stored or already chosen account skips the prompt.
            chooseAccount();
        }
    }

    /**
     * Asks GoogleApiAvailability for the current status code; any nonzero code counts as
     * unavailable.
     */
    private boolean isPlayServicesAvailable() {
        int connectionStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // 0 means the services are available
        return (connectionStatusCode == 0);
    }

    /**
     * The status is queried again, not passed in, so the dialog reflects the current state.
     */
    private void resolvePlayServicesError() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // The error dialog appears only for a status code the user can resolve. Otherwise
        // nothing is shown and no account is requested.
        if (googleApiAvailability.isUserResolvableError(connectionStatusCode))
            showPlayServicesErrorDialog(connectionStatusCode);
    }

    /**
     * The dialog reports back to onActivityResult with code 1002, where a successful result
     * restarts ensurePlayServicesAndAccount.
     */
    void showPlayServicesErrorDialog(final int connectionStatusCode) {
        GoogleApiAvailability.getInstance().getErrorDialog(NewPinActivity.this,
                connectionStatusCode, 1002).show();
    }

    /**
     * Routes the on-screen back button through onBackPressed, so it behaves exactly like the
     * system back key.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class RemoveRecoveryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The e-mail stored in "GOOGLE" goes too, so "forgot PIN" no longer mails it and
            // initViews keeps the button hidden the next time this screen is created.
            getSharedPreferences("GOOGLE", Context.MODE_PRIVATE).edit().putString(getString(R.string.Email), null)
                    .putString(getString(R.string.EmailToSend), null).apply();
            // Resetting the in-memory account as well means a later save here goes through the
            // no-recovery path based on credential's account name.
            credential.setSelectedAccountName("");
            removeRecoveryButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks for confirmation first. "Yes" clears the PIN and recovery e-mail and closes the screen;
     * "no" only dismisses the dialog and leaves everything stored.
     */
    class RemovePinClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AlertDialog builder = new AlertDialog.Builder(NewPinActivity.this).create();
            builder.setMessage(getString(R.string.removePinAskText));
            builder.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new ConfirmRemoveListener());
            builder.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new CancelRemoveListener());
            builder.show();
        }

        class ConfirmRemoveListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The preferences are cleared before onBackPressed finishes the activity, and
                // apply() lets that happen without waiting for the disk write.
                clearSavedCredentials(); dialog.dismiss(); onBackPressed();

            }
        }

        class CancelRemoveListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        }
    }

    /**
     * Swaps the chooser for the same entry form used for a first PIN; the save path below is
     * identical for both cases.
     */
    class ChangePinClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            chooserHolder.setVisibility(View.INVISIBLE);
            newPinHolder.setVisibility(View.VISIBLE);
            findViewById(R.id.saveButtonHolder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates the two fields in order: length first, then whether they match. It either shows
     * one dialog or saves and closes.
     */
    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Created up front so each branch only fills in title, message and buttons. The one
            // shared show() call at the end then displays it.
            AlertDialog builder = new AlertDialog.Builder(NewPinActivity.this).create();

            String newPin = newPinInput.getText().toString();
            final String confirmPin = confirmPinInput.getText().toString();

            // Only the first field is length-checked. The confirmation must match it, so it is
            // also at least four characters. For example, "123" is rejected here, while "1234"
            // moves on.
            if (newPin.length() < 4) {

                builder.setTitle(getString(R.string.tryAgainText));
                builder.setMessage(getString(R.string.pinShortText));
                builder.setButton(AlertDialog.BUTTON_NEUTRAL,
                        getString(R.string.ok),
                        new ShortPinDismissListener());

            } else if (newPin.equalsIgnoreCase(confirmPin)) {

                // When credential has no account name, the dialog offers to save the PIN without a
                // recovery address, or to go back. With one, the PIN is saved at once with that
                // account as the recovery address.
                if (credential.getSelectedAccountName() == null) {

                    builder.setTitle(getString(R.string.recoveryMailAskText));
                    builder.setMessage(getString(R.string.recoveryMailNotValidText));
                    builder.setButton(AlertDialog.BUTTON_POSITIVE,
                            getString(R.string.saveAnywayText),
                            new SaveAnywayListener());
                    builder.setButton(AlertDialog.BUTTON_NEGATIVE,
                            getString(R.string.backText),
                            new RecoveryBackListener());

                } else {

                    // The recovery mail is sent from the chosen account to that same account.
                    SharedPreferences.Editor editor = getSharedPreferences("GOOGLE", Context.MODE_PRIVATE).edit();
                    // The same account name goes under both keys: Email restores the account in
                    // initViews and chooseAccount, EmailToSend is the destination address.
                    editor.putString(getString(R.string.Email), credential.getSelectedAccountName());
                    editor.putString(getString(R.string.EmailToSend), credential.getSelectedAccountName());
                    editor.apply();
                    // The PIN is stored as the text typed into the field.
                    getSharedPreferences("PIN", Context.MODE_PRIVATE).edit().putString(getString(R.string.Pin), newPin).apply();
                    // This path returns before builder.show(), so a successful save with an
                    // account shows no dialog at all.
                    NewPinActivity.this.onBackPressed();
                    return;

                }


            } else {

                builder.setTitle(getString(R.string.tryAgainText));
                builder.setMessage(getString(R.string.pinNotMatchingText));
                builder.setButton(AlertDialog.BUTTON_NEUTRAL,
                        getString(R.string.ok),
                        new MismatchDismissListener());

            }

            // Shows whichever dialog the branches above configured: short PIN, mismatch, or
            // missing recovery account.
            builder.show();

        }

        /**
         * Only closes the dialog; both fields keep their text, so the user can pick an account and
         * save again.
         */
        class RecoveryBackListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        /**
         * Saves the PIN with no recovery address: both e-mail keys are removed and the PIN field
         * is read again when the button is tapped.
         */
        class SaveAnywayListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                SharedPreferences storedEmailPreferences = getSharedPreferences("GOOGLE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = storedEmailPreferences.edit();
                editor.putString(getString(R.string.Email), null);
                editor.putString(getString(R.string.EmailToSend), null);
                editor.apply();

                SharedPreferences pinSharedPreferences = getSharedPreferences("PIN", Context.MODE_PRIVATE);
                editor = pinSharedPreferences.edit();
                editor.putString(getString(R.string.Pin), newPinInput.getText().toString());
                editor.apply();

                // Closes the screen after both preference edits have been queued with apply().
                NewPinActivity.this.onBackPressed();

            }
        }

        /**
         * Dismissing leaves both inputs as typed, so the user can correct the confirmation without
         * retyping the first field.
         */
        class MismatchDismissListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        }

        /**
         * Only dismisses; the short PIN stays in the field for the user to lengthen.
         */
        class ShortPinDismissListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        }
    }

}
