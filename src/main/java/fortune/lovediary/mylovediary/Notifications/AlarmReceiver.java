/*
 * Shows a notification when a scheduled broadcast arrives. onReceive reads the message, title and
 * notification id from the intent extras, and drops the daily reminder when the user has switched
 * it off in the SETTINGS preferences. It then builds a notification that opens SplashActivity when
 * tapped, creating a notification channel first on API 26 and above. Any exception is printed and
 * swallowed, so a failure shows nothing.
 */
package fortune.lovediary.mylovediary.Notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import fortune.lovediary.mylovediary.DiaryApplication;
import fortune.lovediary.mylovediary.R;
import fortune.lovediary.mylovediary.SplashActivity;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Reassigned on every onReceive call.
     */
    NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Defaults used when the intent has no extras: empty title and text, and id 0. If a
            // bundle exists but lacks a key, getString returns null instead.
            String alarmMessage = "";
            String appName = "";
            int idNotification = 0;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                alarmMessage = bundle.getString("alarm_message");
                idNotification = bundle.getInt("idNotification");
                appName = bundle.getString("app_name");
            }
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int notificationColor = context.getResources().getColor(R.color.colorAccent);

            SharedPreferences settingsSP = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            boolean isOn = true;

            // only the daily reminder can be switched off by the user
            if(idNotification == DiaryApplication.notificationId) {
                isOn = settingsSP.getBoolean("reminder_on", true);
            }

            // Any other id is always shown; reminder_on defaults to true, the same default
            // NotificationsActivity reads.
            if(!isOn) return;

            Notification notification = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final Intent emptyIntent = new Intent(context, SplashActivity.class);
                int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                emptyIntent.setFlags(flags);

                // Posting on API 26 and above needs a channel; creating one whose id already
                // exists does not add a second channel, so this can run on every alarm.
                NotificationChannel notificationChannel = new NotificationChannel("default", "hello", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("hello");
                notificationChannel.enableLights(true);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);

                Notification.Builder builder = new Notification.Builder(context, "default");
                // The vibration pattern lists off and on times in milliseconds: no initial delay,
                // then three 200 ms buzzes separated by 50 ms pauses. The lights blink in the
                // accent color, 1000 ms on and 1000 ms off. Both branches use request code 1 and
                // the same SplashActivity intent for the tap action.
                notification = builder
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(alarmMessage)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(appName)
                        .setContentText(alarmMessage)
                        .setColor(notificationColor)
                        .setVibrate(new long[]{0, 200, 50, 200, 50, 200})
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentIntent(PendingIntent.getActivity(context, 1, new Intent(context, SplashActivity.class), 0))
                        .setLights(notificationColor, 1000, 1000).build();
                // The notification id is always 0 whatever idNotification holds, so each new
                // notification replaces the one still shown.
                notificationManager.notify(0, notification);
            } else {
                // Before API 26 no channel is needed, and the accent color goes only to the
                // lights, not to the notification itself.
                Notification.Builder builder = new Notification.Builder(context);
                notification = builder
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(alarmMessage)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(appName)
                        .setContentText(alarmMessage)
                        .setContentIntent(PendingIntent.getActivity(context, 1, new Intent(context, SplashActivity.class), 0))
                        .setVibrate(new long[]{0, 200, 50, 200, 50, 200})
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setLights(notificationColor, 1000, 1000)
                        .build();
                notificationManager.notify(0, notification);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }
}
