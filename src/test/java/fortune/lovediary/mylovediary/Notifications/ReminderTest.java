package fortune.lovediary.mylovediary.Notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import fortune.lovediary.mylovediary.AppTest;
import fortune.lovediary.mylovediary.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTest {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Takes the alarm that the app's start scheduled and returns the intent it will broadcast. */
    private Intent scheduledIntent() {
        return shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
    }

    @Test
    public void alarmPostsReminder() {
        new AlarmReceiver().onReceive(app, scheduledIntent());

        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(posted).getContentTitle().toString());
        assertEquals(app.getString(R.string.reminderText), shadowOf(posted).getContentText().toString());
    }

    @Test
    public void switchedOffReminderIsSilent() {
        Intent alarm = scheduledIntent();
        app.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("reminder_on", false).commit();

        new AlarmReceiver().onReceive(app, alarm);
        assertEquals(0, shadowOf(notifications()).size());

        // Switched off, the app's start schedules no reminder either.
        app.onCreate();
        assertNull(alarms().getNextScheduledAlarm());
    }

    /** Sets the reminder some minutes from now, re-runs the app's start and checks when the alarm comes. */
    private void checkReminderAtMinutesFromNow(int minutes) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutes);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        app.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit()
                .putInt("reminder_hour", time.get(Calendar.HOUR_OF_DAY))
                .putInt("reminder_minute", time.get(Calendar.MINUTE)).commit();
        // A time already passed today comes tomorrow.
        if (minutes < 0) time.add(Calendar.DAY_OF_MONTH, 1);
        app.onCreate();
        // The app keeps the seconds of now, so the alarm comes within the reminder's minute.
        assertEquals(time.getTimeInMillis(), alarms().peekNextScheduledAlarm().triggerAtTime, 61_000.0);
    }

    @Test
    public void reminderComesAtNextOccurrenceOfItsTime() {
        // A zone without daylight saving, so a day is always 24 hours.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            checkReminderAtMinutesFromNow(1);
            checkReminderAtMinutesFromNow(-1);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
