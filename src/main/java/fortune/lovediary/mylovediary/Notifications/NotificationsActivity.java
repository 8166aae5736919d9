/*
 * Lets the user set the daily reminder time and switch it on or off. onCreate inflates the layout,
 * loads the saved hour, minute and on flag from the SETTINGS preferences into fields, and binds
 * the views. The time picker changes only those fields and the shown time. The save button writes
 * them back and, when the switch is on, schedules the next reminder through DiaryApplication
 * before closing. The language is applied in attachBaseContext, and onResume recolors the reminder
 * card from AppState.
 */
package fortune.lovediary.mylovediary.Notifications;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.DiaryApplication;
import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.R;

import java.util.Calendar;
import java.util.Locale;

public class NotificationsActivity extends AppCompatActivity {

    /**
     * Bound in onCreate and read in onResume, which depends on onCreate having set it.
     */
    CardView reminderCard;
    TextView timeText;

    Switch reminderSwitch;

    /**
     * Start as the saved values and then follow the time picker; the save button stores whatever
     * they hold.
     */
    int reminderHour;
    int reminderMinute;

    /**
     * Saved on flag read at startup only to set the switch; saving uses the switch state, not this
     * field.
     */
    boolean reminderOn;

    @Override
    protected void attachBaseContext(Context base) {
        // The language code comes from the Locale preferences, defaulting to "en", and is applied
        // before any resources load, so layouts and strings use that language.
        SharedPreferences preferences = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = preferences.getString("Language", "en");
        ContextWrapper contextWrapper = LocaleContextWrapper.wrapContext(base, language);
        super.attachBaseContext(contextWrapper);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly without calling super, discarding any unsaved time change.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not return, so after a failed setContentView the catch blocks below return
        // there: without the layout there is nothing to bind.
        try {
            setContentView(R.layout.activity_notifications);
        }
        catch(Exception e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            if (isFinishing()) return;
            ImageView backgrounImageView = (ImageView)findViewById(R.id.background);
            String mDrawableName = "bg_" + AppState.getInstance().backgroundIndex;
            int resId = getResources().getIdentifier(mDrawableName , "drawable", getPackageName());
            if(backgrounImageView != null) {
                try {
                    Glide.with(this).load(resId).into(backgrounImageView);
                } catch (Exception ee) {
                    ImageView logo = (ImageView)findViewById(R.id.logo);
                    if(logo != null) {
                        try {
                            Glide.with(this).load(R.drawable.ic_launcher).into(logo);
                        }
                        catch(Exception ex) {
                            SharedPreferences settingsSP = this.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                            reminderHour = settingsSP.getInt("reminder_hour", 18);
                            reminderMinute = settingsSP.getInt("reminder_minute", 0);
                            reminderOn = settingsSP.getBoolean("reminder_on", true);

                            reminderCard = (CardView)findViewById(R.id.reminderCardHolder);
                            timeText = (TextView)findViewById(R.id.timeText);
                            reminderSwitch = (Switch)findViewById(R.id.toggleReminderButton);

                            timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", reminderHour, reminderMinute));
                            reminderSwitch.setChecked(reminderOn);

                            findViewById(R.id.backButton).setOnClickListener(new BackClickListener());
                            findViewById(R.id.saveButton).setOnClickListener(new SaveClickListener());
                            findViewById(R.id.cardReminderView).setOnClickListener(new TimePickerClickListener());
                        }
                        catch(OutOfMemoryError ex) {
                            SharedPreferences settingsSP = this.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                            reminderHour = settingsSP.getInt("reminder_hour", 18);
                            reminderMinute = settingsSP.getInt("reminder_minute", 0);
                            reminderOn = settingsSP.getBoolean("reminder_on", true);

                            reminderCard = (CardView)findViewById(R.id.reminderCardHolder);
                            timeText = (TextView)findViewById(R.id.timeText);
                            reminderSwitch = (Switch)findViewById(R.id.toggleReminderButton);

                            timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", reminderHour, reminderMinute));
                            reminderSwitch.setChecked(reminderOn);

                            findViewById(R.id.backButton).setOnClickListener(new BackClickListener());
                            findViewById(R.id.saveButton).setOnClickListener(new SaveClickListener());
                            findViewById(R.id.cardReminderView).setOnClickListener(new TimePickerClickListener());
                        }
                    }

                    SharedPreferences settingsSP = this.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                    reminderHour = settingsSP.getInt("reminder_hour", 18);
                    reminderMinute = settingsSP.getInt("reminder_minute", 0);
                    reminderOn = settingsSP.getBoolean("reminder_on", true);

                    reminderCard = (CardView)findViewById(R.id.reminderCardHolder);
                    timeText = (TextView)findViewById(R.id.timeText);
                    reminderSwitch = (Switch)findViewById(R.id.toggleReminderButton);

                    timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", reminderHour, reminderMinute));
                    reminderSwitch.setChecked(reminderOn);


                    findViewById(R.id.backButton).setOnClickListener(new BackClickListener());
                    findViewById(R.id.saveButton).setOnClickListener(new SaveClickListener());

                    findViewById(R.id.cardReminderView).setOnClickListener(new TimePickerClickListener());
                }
                catch(OutOfMemoryError ex) {
                    ImageView logo = (ImageView)findViewById(R.id.logo);
                    if(logo != null) {
                        Glide.with(this).load(R.drawable.ic_launcher).into(logo);
                    }

                    SharedPreferences settingsSP = this.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE) ;

                    reminderHour = settingsSP.getInt("reminder_hour", 18);
                    reminderMinute = settingsSP.getInt("reminder_minute", 0);
                    reminderOn = settingsSP.getBoolean("reminder_on", true);

                    reminderCard = (CardView)findViewById(R.id.reminderCardHolder);
                    timeText = (TextView)findViewById(R.id.timeText);
                    reminderSwitch = (Switch)findViewById(R.id.toggleReminderButton);

                    timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", reminderHour, reminderMinute));
                    reminderSwitch.setChecked(reminderOn);


                    findViewById(R.id.backButton).setOnClickListener(new BackClickListener());
                    findViewById(R.id.saveButton).setOnClickListener(new SaveClickListener());

                    findViewById(R.id.cardReminderView).setOnClickListener(new TimePickerClickListener());
                }
            }

            ImageView logo = (ImageView)findViewById(R.id.logo);
            if(logo != null) {
                Glide.with(this).load(R.drawable.ic_launcher).into(logo);
            }

            SharedPreferences settingsSP = this.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            reminderHour = settingsSP.getInt("reminder_hour", 18);
            reminderMinute = settingsSP.getInt("reminder_minute", 0);
            reminderOn = settingsSP.getBoolean("reminder_on", true);

            reminderCard = (CardView)findViewById(R.id.reminderCardHolder);
            timeText = (TextView)findViewById(R.id.timeText);
            reminderSwitch = (Switch)findViewById(R.id.toggleReminderButton);

            timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", reminderHour, reminderMinute));
            reminderSwitch.setChecked(reminderOn);

            findViewById(R.id.backButton).setOnClickListener(new BackClickListener());
            findViewById(R.id.saveButton).setOnClickListener(new SaveClickListener());
            findViewById(R.id.cardReminderView).setOnClickListener(new TimePickerClickListener());
        }
        catch(OutOfMemoryError e) {
            // An OutOfMemoryError while inflating is handled like an exception: an error message,
            // then finish and return.
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            if (isFinishing()) return;
            ImageView backgrounImageView = (ImageView)findViewById(R.id.background);
            String mDrawableName = "bg_" + AppState.getInstance().backgroundIndex;
            int resId = getResources().getIdentifier(mDrawableName , "drawable", getPackageName());
            if(backgrounImageView != null) {
                Glide.with(this).load(resId).into(backgrounImageView);
            }
            ImageView logo = (ImageView)findViewById(R.id.logo);
            if(logo != null) {
                Glide.with(this).load(R.drawable.ic_launcher).into(logo);
            }

            SharedPreferences settingsSP = this.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            reminderHour = settingsSP.getInt("reminder_hour", 18);
            reminderMinute = settingsSP.getInt("reminder_minute", 0);
            reminderOn = settingsSP.getBoolean("reminder_on", true);

            reminderCard = (CardView)findViewById(R.id.reminderCardHolder);
            timeText = (TextView)findViewById(R.id.timeText);
            reminderSwitch = (Switch)findViewById(R.id.toggleReminderButton);

            timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", reminderHour, reminderMinute));
            reminderSwitch.setChecked(reminderOn);

            findViewById(R.id.backButton).setOnClickListener(new BackClickListener());
            findViewById(R.id.saveButton).setOnClickListener(new SaveClickListener());
            findViewById(R.id.cardReminderView).setOnClickListener(new TimePickerClickListener());
        }

        // This runs once the layout is inflated; the views are looked up and bound here.
        ImageView backgrounImageView = (ImageView)findViewById(R.id.background);
        // The background is picked by name from AppState.backgroundIndex, e.g. index 3 gives
        // "bg_3"; getIdentifier returns 0 when no drawable has that name.
        String mDrawableName = "bg_" + AppState.getInstance().backgroundIndex;
        int resId = getResources().getIdentifier(mDrawableName , "drawable", getPackageName());
        if(backgrounImageView != null) {
            Glide.with(this).load(resId).into(backgrounImageView);
        }
        // Both image views are optional in the layout and skipped when absent.
        ImageView logo = (ImageView)findViewById(R.id.logo);
        if(logo != null) {
            Glide.with(this).load(R.drawable.ic_launcher).into(logo);
        }

        SharedPreferences settingsSP = this.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        // Defaults before the first save: reminder at 18:00 and switched on.
        reminderHour = settingsSP.getInt("reminder_hour", 18);
        reminderMinute = settingsSP.getInt("reminder_minute", 0);
        reminderOn = settingsSP.getBoolean("reminder_on", true);

        reminderCard = (CardView)findViewById(R.id.reminderCardHolder);
        timeText = (TextView)findViewById(R.id.timeText);
        reminderSwitch = (Switch)findViewById(R.id.toggleReminderButton);
        // A view missing from the layout makes these calls throw NullPointerException, which is
        // caught to show the error and close the screen.
        try {
            // Locale.ENGLISH keeps ASCII digits and zero padding whatever the chosen language,
            // e.g. hour 9 and minute 5 give "09:05".
            timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", reminderHour, reminderMinute));
            reminderSwitch.setChecked(reminderOn);

            findViewById(R.id.backButton).setOnClickListener(new BackClickListener());
            findViewById(R.id.saveButton).setOnClickListener(new SaveClickListener());
            findViewById(R.id.cardReminderView).setOnClickListener(new TimePickerClickListener());
        }
        catch(Exception ex) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Glide.get returns the app-wide Glide instance, so this empties the in-memory image cache
        // for the whole app, not just this screen's images.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While cardColor holds Integer.MIN_VALUE the layout's card color is kept; otherwise the
        // card is repainted only when its current color differs.
        if (AppState.getInstance().cardColor != Integer.MIN_VALUE) {
            if ((AppState.getInstance().cardColor != reminderCard.getCardBackgroundColor().getDefaultColor())) {
                reminderCard.setCardBackgroundColor(AppState.getInstance().cardColor);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Goes through onBackPressed, so this button simply finishes the activity.
            onBackPressed();
        }
    }

    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The picked time and the switch state are stored with apply(), which updates the
            // in-memory preferences at once and writes to disk in the background.
            SharedPreferences settingsSP = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settingsSP.edit();

            editor.putInt("reminder_hour", reminderHour);
            editor.putInt("reminder_minute", reminderMinute);
            editor.putBoolean("reminder_on", reminderSwitch.isChecked());
            editor.apply();


            // With the switch off nothing is scheduled or cancelled here; AlarmReceiver checks
            // reminder_on when a daily reminder arrives and shows nothing while it is false.
            if(reminderSwitch.isChecked()) {
                // Seconds are ignored, so the delay counts from the start of the current minute:
                // at 09:15:40 with an 18:00 reminder the delay is 8 h 45 min, landing at about
                // 18:00:40.
                int currectHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int currectMin = Calendar.getInstance().get(Calendar.MINUTE);

                // delay until the next occurrence of the chosen time of day
                long delayTime;
                // chosenTime is in milliseconds since midnight. Every product here fits in an int,
                // since the largest is 23:59 = 86,340,000.
                long chosenTime = reminderHour * 60 * 60 * 1000 + reminderMinute * 60 * 1000 ;

                // Adding and subtracting currentTimeMillis cancels out, so the test is whether the
                // chosen time of day is earlier than now. At 20:30 with an 18:00 reminder,
                // 64,800,000 < 73,800,000, so the reminder moves to tomorrow.
                if(chosenTime + System.currentTimeMillis() - (currectHour * 60 * 60 * 1000 + currectMin * 60 * 1000) < System.currentTimeMillis()) {
                    long day = 24 * 60 * 60 * 1000;

                    // Time left until midnight plus the chosen time: for the example above,
                    // 86,400,000 - 73,800,000 + 64,800,000 = 77,400,000 ms, which is 21 h 30 min.
                    delayTime = day - (currectHour * 60 * 60 * 1000 + currectMin * 60 * 1000) +
                            reminderHour * 60 * 60 * 1000 + reminderMinute * 60 * 1000;
                }
                else {
                    // Later the same day: at 09:15 with 18:00, 64,800,000 - 33,300,000 =
                    // 31,500,000 ms, which is 8 h 45 min. A chosen time equal to the current
                    // minute gives 0.
                    delayTime = reminderHour * 60 * 60 * 1000 + reminderMinute * 60 * 1000 - (currectHour * 60 * 60 * 1000 + currectMin * 60 * 1000);
                }

                // DiaryApplication.notificationId is the id that AlarmReceiver checks against
                // reminder_on.
                DiaryApplication.scheduleReminder(getString(R.string.reminderText), delayTime, DiaryApplication.notificationId);
            }

            onBackPressed();
        }
    }

    class TimePickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens a 24-hour picker preset to the fields, which hold either the saved time or the
            // last picked one.
            TimePickerDialog mTimePicker = new TimePickerDialog(NotificationsActivity.this, new TimeSetListener(), reminderHour, reminderMinute, true);
            mTimePicker.show();
        }

        class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int min) {
                // Only the fields and the shown text change; nothing is stored until the save
                // button is pressed.
                reminderHour = hour;
                reminderMinute = min;

                // Unlike onCreate, this format uses the default locale, which attachBaseContext
                // set to the chosen language.
                timeText.setText(String.format("%02d:%02d", reminderHour, reminderMinute));
            }
        }
    }
}
