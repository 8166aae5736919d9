/*
 * A four-digit PIN lock screen: ten digit keys append to a list capped at four entries, and a row
 * of four dot images mirrors how many digits are entered. On the fourth digit the joined string is
 * compared with the PIN held in shared preferences. A match opens either the PIN-change screen or
 * the main screen, chosen by a boolean intent extra, and closes this screen; a mismatch shows a
 * toast and clears the entry. A forgot-PIN button sends the stored PIN through the Gmail API, from
 * a stored Google account to a stored recovery address, on a background task. onCreate must fill
 * the view, credential and preference fields before any tap or send, because the listeners and the
 * task read them.
 */
package fortune.lovediary.mylovediary.Security;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.Base64;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Message;

import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.MainActivity;
import fortune.lovediary.mylovediary.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Entry state, looked-up views, the OAuth credential and the recovery mail settings all live in
 * fields here, shared by onCreate, the keypad listeners and the mail task.
 */
public class PinActivity extends AppCompatActivity
{
    /**
     * Read from the "PIN" preferences file in onCreate; null when no PIN was saved. It is compared
     * with the four entered digits joined as one string, and it is also the body of the recovery
     * mail.
     */
    String storedPin;

    /**
     * Taken from the boolean "Security" intent extra, false when absent; when true a correct PIN
     * leads to NewPinActivity instead of MainActivity.
     */
    boolean securityMode;

    /**
     * Digits entered so far as one-character strings, oldest first; the keypad listeners cap it at
     * four entries and the delete key removes the last one.
     */
    ArrayList<String> enteredDigits;

    /**
     * First of four dot indicators; the dots fill left to right as digits are added and empty
     * right to left as they are removed.
     */
    ImageView dot0;

    ImageView dot1;

    ImageView dot2;

    ImageView dot3;

    /**
     * The credential is built with only the Gmail send scope, which is the permission
     * users.messages.send uses.
     */
    private static final String[] SCOPES = { "https://www.googleapis.com/auth/gmail.send" };

    /**
     * OAuth2 credential for the account named by email; built in onCreate and handed to every
     * SendMailTask.
     */
    GoogleAccountCredential credential;
    /**
     * Stored Google account name; it is the mail sender, the Gmail userId for the send call and
     * the account selected on the credential.
     */
    private String email;
    /**
     * Recovery address the PIN is mailed to, read from the "GOOGLE" preferences file.
     */
    private String emailToSend;
    private String subject;
    /**
     * Written by SendMailTask on its worker thread and read in onSendFinished on the UI thread;
     * AsyncTask runs onPostExecute after doInBackground returns, so the read sees this run's
     * outcome.
     */
    boolean sendFailed = false;
    /**
     * Created in setupKeypad; SendMailTask shows it before the send and dismisses it after, so
     * setupKeypad must run before any task starts.
     */
    ProgressDialog progressDialog;
    // Mails the stored PIN to the recovery address.
    private class SendMailTask extends AsyncTask<Void, Void, List<String>>
    {
        private Exception lastError = null;
        private Gmail gmailService = null;
        /**
         * Builds the Gmail client once per task from an Android-compatible HTTP transport, Gson
         * JSON parsing and the given credential, with the app name string as application name.
         */
        SendMailTask(GoogleAccountCredential credential)
        {
            gmailService = new Gmail.Builder(
                    AndroidHttp.newCompatibleTransport(), GsonFactory.getDefaultInstance(), credential)
                    .setApplicationName(getString(R.string.app_name))
                    .build();
        }
        /**
         * Builds the MIME message (to the recovery address, from the account, body the stored PIN)
         * and sends it. Any exception, including the IOException that sendMessage makes from
         * NoClassDefFoundError, sets sendFailed instead of escaping. Returns null; onSendFinished
         * does not use the list.
         */
        @Override protected List<String> doInBackground(Void... params)
        {
            try
            {
                // Reset at the start of each run because the flag lives on the activity and may
                // still hold true from an earlier failed task.
                sendFailed = false;
                MimeMessage email = createEmail(emailToSend, PinActivity.this.email, subject, storedPin);
                // The account name doubles as the Gmail userId, so the message is sent from that
                // account's mailbox.
                sendMessage(gmailService, PinActivity.this.email,
                        email);
            } catch (Exception e) {
                lastError = e;
                sendFailed = true;
            }
            return null;
        }
        /**
         * Runs on the UI thread before doInBackground, so the dialog is up while the network call
         * runs.
         */
        @Override protected void onPreExecute()
        {
            progressDialog.setMessage(getString(R.string.sendingMailText));
            progressDialog.show();
        }
        @Override protected void onPostExecute(List<String> output) {
            onSendFinished(output);
        }
        /**
         * Dismisses the progress dialog and shows one long toast: the error text if sendFailed is
         * set, otherwise the sent text.
         */
        protected void onSendFinished(List<String> output) {
            progressDialog.dismiss();
            Toast.makeText(PinActivity.this, sendFailed ? R.string.errorTryAgainText : R.string.sendCompleteText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the message through users.messages.send as userId. When the account has not yet
     * granted the send scope, the library throws UserRecoverableAuthIOException; its consent
     * intent is started with request code 1001, and onActivityResult answers a granted consent
     * with a new SendMailTask. Control then falls through to a second send attempt, whose
     * exception, if any, propagates to doInBackground.
     */
    public Message sendMessage(Gmail service, String userId, MimeMessage email)
            throws IOException, MessagingException {
        try {
            try {
                return service.users().messages().send(userId, toGmailMessage(email)).execute();
            } catch (UserRecoverableAuthIOException e) {// the user has to grant access first
                startActivityForResult(e.getIntent(), 1001);
            }
        } catch (NoClassDefFoundError ex) {
            throw new IOException();
        }
        return service.users().messages().send(userId, toGmailMessage(email)).execute();
    }
    /**
     * Serializes the MIME message to its wire bytes and base64url-encodes them into the raw field,
     * the form users.messages.send accepts. For example the bytes FB FF encode to "-_8", where
     * plain base64 would give "+/8=".
     */
    public Message toGmailMessage(MimeMessage email)
            throws IOException, MessagingException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        email.writeTo(buffer);
        byte[] bytes = buffer.toByteArray();
        String encodedEmail = Base64.encodeBase64URLSafeString(bytes);
        Message message = new Message();
        message.setRaw(encodedEmail);
        return message;
    }
    /**
     * Builds a plain-text message; the session only carries empty properties, because delivery
     * goes through the Gmail API and not a mail transport. A malformed from or to address makes
     * InternetAddress throw AddressException, a MessagingException, which doInBackground records
     * as a failed send.
     */
    public MimeMessage createEmail(String to, String from, String subject, String bodyText)
            throws MessagingException {
        Properties props = new Properties();
        MimeMessage email = new MimeMessage(Session.getDefaultInstance(props, null));
        email.setFrom(new InternetAddress(from));
        email.addRecipient(RecipientType.TO, new InternetAddress(to));
        email.setSubject(subject);
        email.setText(bodyText);
        return email;
    }
    /**
     * In the normal onCreate path this is installed on the enter image only when an account name
     * is stored. It opens a confirmation dialog whose Send button starts the mail task and whose
     * Cancel button just closes the dialog.
     */
    class ForgotPinListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder recoveryBuilder = new AlertDialog.Builder(PinActivity.this);
            AlertDialog recoveryDialog = recoveryBuilder.create();
            // Buttons are set on the created dialog, not the builder; each gets its own listener
            // class below.
            recoveryDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.sendText), new SendRecoveryListener());
            recoveryDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new CancelRecoveryListener());
            recoveryDialog.setTitle(getString(R.string.pinForgottenText));
            recoveryDialog.setMessage(getString(R.string.pinSendToMail));
            recoveryDialog.show();
        }
        class SendRecoveryListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Each confirmation creates a new task, because an AsyncTask instance can be
                // executed only once.
                dialogInterface.dismiss();
                new SendMailTask(credential).execute();
            }
        }
        class CancelRecoveryListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        }
    }
    /**
     * Keys 0 to 7 each have a listener class like this one; the size check keeps at most four
     * digits, so taps after the fourth are ignored until the list is shortened or cleared.
     */
    class Digit0Listener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (enteredDigits.size() < 4)
            {
                enteredDigits.add("0");
                onDigitAdded();
            }
        }
    }
    class Digit1Listener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (enteredDigits.size() < 4)
            {
                enteredDigits.add("1");
                onDigitAdded();
            }
        }
    }
    class Digit2Listener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (enteredDigits.size() < 4)
            {
                enteredDigits.add("2");
                onDigitAdded();
            }
        }
    }
    class Digit3Listener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (enteredDigits.size() < 4)
            {
                enteredDigits.add("3");
                onDigitAdded();
            }
        }
    }
    class Digit4Listener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (enteredDigits.size() < 4)
            {
                enteredDigits.add("4");
                onDigitAdded();
            }
        }
    }
    class Digit5Listener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (enteredDigits.size() < 4)
            {
                enteredDigits.add("5");
                onDigitAdded();
            }
        }
    }
    class Digit6Listener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (enteredDigits.size() < 4)
            {
                enteredDigits.add("6");
                onDigitAdded();
            }
        }
    }
    class Digit7Listener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            if (enteredDigits.size() < 4)
            {
                enteredDigits.add("7");
                onDigitAdded();
            }
        }
    }

    /**
     * One flag per dot. Every add and remove goes through the size checks, so the number of true
     * flags matches enteredDigits.size().
     */
    boolean dot0Filled = false;
    boolean dot1Filled = false;
    boolean dot2Filled = false;
    boolean dot3Filled = false;

    /**
     * Wraps the base context before the activity uses it, so strings and layouts resolve in the
     * language saved under "Language" in the "Locale" preferences, or "en" when none is saved.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        SharedPreferences mPrefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase, mPrefs.getString("Language", "en")));
    }
    /**
     * Called after a digit is appended. Fills the first empty dot in order 0 to 3; filling dot 3
     * means four digits are present, so it joins them and checks the PIN. Exceptions and
     * OutOfMemoryError raised in the body are swallowed, leaving the flags as they were at the
     * point of the throw.
     */
    void onDigitAdded()
    {
        try
        {
            TypedValue typedValue = new TypedValue();
            int[] attribute = new int[] { R.attr.colorPrimary };
            TypedArray array = obtainStyledAttributes(typedValue.data, attribute );
            array.getColor(0, 0);

            array.recycle();
            if (!dot0Filled)
            {
                Glide.with(this).load(R.drawable.pin_full).into(dot0);
                dot0Filled = true;
            }
            else if (!dot1Filled)
            {
                Glide.with(this).load(R.drawable.pin_full).into(dot1);
                dot1Filled = true;
            }
            else if (!dot2Filled)
            {
                Glide.with(this).load(R.drawable.pin_full).into(dot2);
                dot2Filled = true;
            }
            else if (!dot3Filled)
            {
                Glide.with(this).load(R.drawable.pin_full).into(dot3);
                dot3Filled = true;
                // Digits are joined in tap order, so taps 0, 4, 2, 7 give "0427"; a leading zero
                // is kept because the digits stay strings.
                StringBuilder enteredDigitsStr = new StringBuilder();
                for (String digit : enteredDigits)
                {
                    enteredDigitsStr.append(digit);
                }
                // equalsIgnoreCase behaves like equals for digit strings, so this is an exact
                // match of all four digits.
                if (storedPin.equalsIgnoreCase(enteredDigitsStr.toString()))
                {
                    // finish() removes the lock screen, so Back from the next screen does not
                    // return to it.
                    Intent i = securityMode ? new Intent(this, NewPinActivity.class) : new Intent(this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                else
                {
                    Toast.makeText(this, R.string.pinWrongText, Toast.LENGTH_SHORT).show();

                    // A wrong PIN empties all four dots and the list, so the next tap starts a new
                    // attempt.
                    clearDigits();
                }
            }
        }catch(Exception ex){

        }
        catch (OutOfMemoryError ex){

        }
    }
    /**
     * Empties the highest filled dot, mirroring the delete key's removal of the last digit; with
     * no dot filled it does nothing.
     */
    void onDigitRemoved()
    {
        try
        {
            TypedValue typedValue = new TypedValue();
            int[] attribute = new int[]{R.attr.colorAccent};
            TypedArray array = obtainStyledAttributes(typedValue.data, attribute);
            array.getColor(0, 0);

            array.recycle();
            if (dot3Filled) {
                Glide.with(this).load(R.drawable.pin_empty).into(dot3);
                dot3Filled = false;
            } else if (dot2Filled) {
                Glide.with(this).load(R.drawable.pin_empty).into(dot2);
                dot2Filled = false;
            } else if (dot1Filled) {
                Glide.with(this).load(R.drawable.pin_empty).into(dot1);
                dot1Filled = false;
            } else if (dot0Filled) {
                Glide.with(this).load(R.drawable.pin_empty).into(dot0);
                dot0Filled = false;
            }
        }catch(Exception ex){

        }
        catch (OutOfMemoryError ex){

        }
    }
    /**
     * Empties all dots from last to first and clears the list, bringing the dot flags and the list
     * back to the start state together.
     */
    void clearDigits()
    {
        try{
        TypedValue typedValue = new TypedValue();
        int[] attribute = new int[]{R.attr.colorAccent};
        TypedArray array = obtainStyledAttributes(typedValue.data, attribute);
        array.getColor(0, 0);

        array.recycle();
        Glide.with(this).load(R.drawable.pin_empty).into(dot3);
        dot3Filled = false;
        Glide.with(this).load(R.drawable.pin_empty).into(dot2);
        dot2Filled = false;
        Glide.with(this).load(R.drawable.pin_empty).into(dot1);
        dot1Filled = false;
        Glide.with(this).load(R.drawable.pin_empty).into(dot0);
        dot0Filled = false;
        // Clearing the list last keeps the size checks and dot flags in step even if an image load
        // above fails only after some dots were emptied.
        enteredDigits.clear();
        }catch(Exception ex){

        }
        catch (OutOfMemoryError ex){

        }
    }
    /**
     * Wires the ten digit keys and the delete key. Keys 8 and 9 use anonymous listeners with the
     * same four-digit cap, and the progress dialog used by SendMailTask is created here.
     */
    void setupKeypad()
    {
        progressDialog = new ProgressDialog(this);
        findViewById(R.id.image_0).setOnClickListener(new Digit0Listener());
        findViewById(R.id.image_1).setOnClickListener(new Digit1Listener());
        findViewById(R.id.image_2).setOnClickListener(new Digit2Listener());
        findViewById(R.id.image_3).setOnClickListener(new Digit3Listener());
        findViewById(R.id.image_4).setOnClickListener(new Digit4Listener());
        findViewById(R.id.image_5).setOnClickListener(new Digit5Listener());
        findViewById(R.id.image_6).setOnClickListener(new Digit6Listener());
        findViewById(R.id.image_7).setOnClickListener(new Digit7Listener());
        findViewById(R.id.image_8).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (enteredDigits.size() < 4)
                {
                    enteredDigits.add("8");
                    onDigitAdded();
                }
            }
        });
        findViewById(R.id.image_9).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (enteredDigits.size() < 4)
                {
                    enteredDigits.add("9");
                    onDigitAdded();
                }
            }
        });
        findViewById(R.id.image_del).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The size check stops an empty list from being shortened, which keeps the dots
                // and the list in step.
                if (enteredDigits.size() > 0)
                {
                    // Removes the most recent digit; for example "1","9","8" becomes "1","9", and
                    // onDigitRemoved then empties dot 2.
                    enteredDigits.remove(enteredDigits.size() - 1);
                    onDigitRemoved();
                }
            }
        });
    }
    /**
     * Handles the consent screen launched from sendMessage with request code 1001. On RESULT_OK
     * the send is retried with a new task on the same credential; otherwise a long error toast is
     * shown. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK)
                {
                    new SendMailTask(credential).execute();
                }
                else
                {
                    Toast.makeText(this, R.string.sendErrorText, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    /**
     * When setContentView succeeds, neither catch runs and execution continues after the try
     * block. From there it loads the background and logo, the entry views, keypad, credential,
     * PIN, mail settings and forgot-PIN button, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_pin);
        }catch(Exception ex){
            // If the layout cannot be inflated, an error toast is shown and the activity is
            // finished.
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

            finish();
            if (isFinishing()) return;

            ImageView backgrond = (ImageView) findViewById(R.id.background);
            int resId = getResources().getIdentifier("bg_" + AppState.getInstance().backgroundIndex, "drawable", getPackageName());
            if (backgrond != null)
            {
                try
                {
                    Glide.with(this).load(resId).into(backgrond);
                }catch(Exception ex3){
                    ImageView logHolder = (ImageView) findViewById(R.id.logoHolder);
                    if (logHolder != null)
                    {
                        try
                        {
                            Glide.with(this).load(R.drawable.ic_launcher).into(logHolder);
                        }catch(Exception ex4) {
                            enteredDigits = new ArrayList<String>();
                            dot0 = (ImageView) findViewById(R.id.pin_0);
                            dot1 = (ImageView) findViewById(R.id.pin_1);
                            dot2 = (ImageView) findViewById(R.id.pin_2);
                            dot3 = (ImageView) findViewById(R.id.pin_3);
                            setupKeypad();

                            credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                                    .setBackOff(new ExponentialBackOff());

                            securityMode = getIntent().getBooleanExtra("Security", false);
                            SharedPreferences sp = getSharedPreferences("PIN", MODE_PRIVATE);
                            storedPin = sp.getString(getString(R.string.Pin), null);


                            sp = getSharedPreferences("GOOGLE", MODE_PRIVATE);
                            email = sp.getString(getString(R.string.Email), null);
                            emailToSend = sp.getString(getString(R.string.EmailToSend), null);
                            subject = getString(R.string.subjectForPinRecovery);

                            if (email != null)
                            {
                                findViewById(R.id.image_enter).setVisibility(View.INVISIBLE);
                            }
                            credential.setSelectedAccountName(email);
                            findViewById(R.id.image_enter).setOnClickListener(new ForgotPinListener());
                            return;
                        }
                        catch (OutOfMemoryError ex5){
                            enteredDigits = new ArrayList<String>();
                            dot0 = (ImageView) findViewById(R.id.pin_0);
                            dot1 = (ImageView) findViewById(R.id.pin_1);
                            dot2 = (ImageView) findViewById(R.id.pin_2);
                            dot3 = (ImageView) findViewById(R.id.pin_3);
                            setupKeypad();

                            credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                                    .setBackOff(new ExponentialBackOff());

                            securityMode = getIntent().getBooleanExtra("Security", false);
                            SharedPreferences sp = getSharedPreferences("PIN", MODE_PRIVATE);
                            storedPin = sp.getString(getString(R.string.Pin), null);


                            sp = getSharedPreferences("GOOGLE", MODE_PRIVATE);
                            email = sp.getString(getString(R.string.Email), null);
                            emailToSend = sp.getString(getString(R.string.EmailToSend), null);
                            subject = getString(R.string.subjectForPinRecovery);

                            if (email != null)
                            {
                                credential.setSelectedAccountName(email);
                                findViewById(R.id.image_enter).setOnClickListener(new ForgotPinListener());
                                return;
                            }
                            else
                            {
                                findViewById(R.id.image_enter).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    enteredDigits = new ArrayList<String>();
                    dot0 = (ImageView) findViewById(R.id.pin_0);
                    dot1 = (ImageView) findViewById(R.id.pin_1);
                    dot2 = (ImageView) findViewById(R.id.pin_2);
                    dot3 = (ImageView) findViewById(R.id.pin_3);
                    setupKeypad();

                    credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                            .setBackOff(new ExponentialBackOff());

                    securityMode = getIntent().getBooleanExtra("Security", false);
                    SharedPreferences sp = getSharedPreferences("PIN", MODE_PRIVATE);
                    storedPin = sp.getString(getString(R.string.Pin), null);


                    sp = getSharedPreferences("GOOGLE", MODE_PRIVATE);
                    email = sp.getString(getString(R.string.Email), null);
                    emailToSend = sp.getString(getString(R.string.EmailToSend), null);
                    subject = getString(R.string.subjectForPinRecovery);

                    if (email != null)
                    {
                        findViewById(R.id.image_enter).setVisibility(View.INVISIBLE);
                    }
                    credential.setSelectedAccountName(email);
                    findViewById(R.id.image_enter).setOnClickListener(new ForgotPinListener());
                    return;
                }
                catch (OutOfMemoryError ex6){
                    ImageView logHolder = (ImageView) findViewById(R.id.logoHolder);
                    if (logHolder != null)
                    {
                        Glide.with(this).load(R.drawable.ic_launcher).into(logHolder);
                    }
                    enteredDigits = new ArrayList<String>();
                    dot0 = (ImageView) findViewById(R.id.pin_0);
                    dot1 = (ImageView) findViewById(R.id.pin_1);
                    dot2 = (ImageView) findViewById(R.id.pin_2);
                    dot3 = (ImageView) findViewById(R.id.pin_3);
                    setupKeypad();

                    credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                            .setBackOff(new ExponentialBackOff());

                    securityMode = getIntent().getBooleanExtra("Security", false);
                    SharedPreferences sp = getSharedPreferences("PIN", MODE_PRIVATE);
                    storedPin = sp.getString(getString(R.string.Pin), null);


                    sp = getSharedPreferences("GOOGLE", MODE_PRIVATE);
                    email = sp.getString(getString(R.string.Email), null);
                    emailToSend = sp.getString(getString(R.string.EmailToSend), null);
                    subject = getString(R.string.subjectForPinRecovery);

                    if (email != null)
                    {
                        credential.setSelectedAccountName(email);
                        findViewById(R.id.image_enter).setOnClickListener(new ForgotPinListener());
                        return;
                    }
                    else
                    {
                        findViewById(R.id.image_enter).setVisibility(View.INVISIBLE);
                    }
                }
            }
            final ImageView logHolder = (ImageView) findViewById(R.id.logoHolder);
            if (logHolder != null)
            {
                Glide.with(this).load(R.drawable.ic_launcher).into(logHolder);
            }
            enteredDigits = new ArrayList<String>();
            dot0 = (ImageView) findViewById(R.id.pin_0);
            dot1 = (ImageView) findViewById(R.id.pin_1);
            dot2 = (ImageView) findViewById(R.id.pin_2);
            dot3 = (ImageView) findViewById(R.id.pin_3);
            setupKeypad();

            credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                    .setBackOff(new ExponentialBackOff());

            securityMode = getIntent().getBooleanExtra("Security", false);
            SharedPreferences sp = getSharedPreferences("PIN", MODE_PRIVATE);
            storedPin = sp.getString(getString(R.string.Pin), null);


            sp = getSharedPreferences("GOOGLE", MODE_PRIVATE);
            email = sp.getString(getString(R.string.Email), null);
            emailToSend = sp.getString(getString(R.string.EmailToSend), null);
            subject = getString(R.string.subjectForPinRecovery);

            if (email != null)
            {
                findViewById(R.id.image_enter).setVisibility(View.INVISIBLE);
            }
                credential.setSelectedAccountName(email);
                findViewById(R.id.image_enter).setOnClickListener(new ForgotPinListener());
                return;
        }
        catch (OutOfMemoryError ex2){
            // Out of memory while inflating the layout is handled like any other failure: an error
            // toast, then finish.
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();

            finish();
            if (isFinishing()) return;

            ImageView backgrond = (ImageView) findViewById(R.id.background);
            int resId = getResources().getIdentifier("bg_" + AppState.getInstance().backgroundIndex, "drawable", getPackageName());
            if (backgrond != null)
            {
                Glide.with(this).load(resId).into(backgrond);
            }
            final ImageView logHolder = (ImageView) findViewById(R.id.logoHolder);
            if (logHolder != null)
            {
                Glide.with(this).load(R.drawable.ic_launcher).into(logHolder);
            }
            enteredDigits = new ArrayList<String>();
            dot0 = (ImageView) findViewById(R.id.pin_0);
            dot1 = (ImageView) findViewById(R.id.pin_1);
            dot2 = (ImageView) findViewById(R.id.pin_2);
            dot3 = (ImageView) findViewById(R.id.pin_3);
            setupKeypad();

            credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                    .setBackOff(new ExponentialBackOff());

            securityMode = getIntent().getBooleanExtra("Security", false);
            SharedPreferences sp = getSharedPreferences("PIN", MODE_PRIVATE);
            storedPin = sp.getString(getString(R.string.Pin), null);


            sp = getSharedPreferences("GOOGLE", MODE_PRIVATE);
            email = sp.getString(getString(R.string.Email), null);
            emailToSend = sp.getString(getString(R.string.EmailToSend), null);
            subject = getString(R.string.subjectForPinRecovery);

            if (email != null)
            {
                credential.setSelectedAccountName(email);
                findViewById(R.id.image_enter).setOnClickListener(new ForgotPinListener());
                return;
            }
            else
            {
                findViewById(R.id.image_enter).setVisibility(View.INVISIBLE);
            }
        }
        // Normal path, reached after the layout loads.
        ImageView backgrond = (ImageView) findViewById(R.id.background);
        // The background drawable is looked up by name, "bg_" plus the app-wide background index,
        // so index 3 resolves to drawable bg_3; getIdentifier returns 0 when no drawable has that
        // name.
        int resId = getResources().getIdentifier("bg_" + AppState.getInstance().backgroundIndex, "drawable", getPackageName());
        if (backgrond != null)
        {
            Glide.with(this).load(resId).into(backgrond);
        }
        final ImageView logHolder = (ImageView) findViewById(R.id.logoHolder);
        if (logHolder != null)
        {
            Glide.with(this).load(R.drawable.ic_launcher).into(logHolder);
        }
        // Entry starts empty, and the four dot views are looked up before the keypad is wired, so
        // the listeners find them at click time.
        enteredDigits = new ArrayList<String>();
        dot0 = (ImageView) findViewById(R.id.pin_0);
        dot1 = (ImageView) findViewById(R.id.pin_1);
        dot2 = (ImageView) findViewById(R.id.pin_2);
        dot3 = (ImageView) findViewById(R.id.pin_3);
        setupKeypad();

        // The exponential back-off makes the credential retry token requests with growing delays
        // instead of failing on the first error.
        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());

        securityMode = getIntent().getBooleanExtra("Security", false);
        SharedPreferences sp = getSharedPreferences("PIN", MODE_PRIVATE);
        // Null when no PIN has been saved under this key.
        storedPin = sp.getString(getString(R.string.Pin), null);


        sp = getSharedPreferences("GOOGLE", MODE_PRIVATE);
        // Both values are null when no Google account was saved, and emailToSend can be null even
        // when email is set.
        email = sp.getString(getString(R.string.Email), null);
        emailToSend = sp.getString(getString(R.string.EmailToSend), null);
        subject = getString(R.string.subjectForPinRecovery);

        // With an account stored, the credential selects it and the enter image opens the
        // forgot-PIN dialog; without one the image is hidden, since there is no sender for the
        // recovery mail.
        if (email != null)
        {
            credential.setSelectedAccountName(email);
            findViewById(R.id.image_enter).setOnClickListener(new ForgotPinListener());
        }
        else
        {
            findViewById(R.id.image_enter).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This override and the lifecycle overrides after it, apart from onDestroy, only call the
     * superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Frees Glide's in-memory image cache before the activity is torn down, releasing the
        // background, logo and dot images loaded here.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
