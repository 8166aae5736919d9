/*
 * Application entry point, which prepares process-wide state before any activity runs. onCreate
 * works in a fixed order: it publishes the database name and context in static fields, builds the
 * Room database, and settles the language on the first run. It then loads the theme and the
 * drawable id lists into AppState and records which backgrounds, cards and emotions are new since
 * the last launch. Finally it schedules the daily reminder alarm and clears the cache after a
 * version change. The static helpers read appContext, so they work only after onCreate has set it.
 */
package fortune.lovediary.mylovediary;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Database.AppDatabase;
import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Notifications.AlarmReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiaryApplication extends Application {

    /**
     * Assigned in onCreate before initDatabase runs; the static helpers below read these fields
     * and would fail if called earlier.
     */
    public static String databaseName;
    public static Context appContext;

    public static int notificationId;

    public static AppDatabase database;

    /**
     * Builds the app database.
     */
    public static void initDatabase() {
        // allowMainThreadQueries lets callers run queries on the UI thread without Room raising an
        // error.
        database = Room.databaseBuilder(appContext, AppDatabase.class, databaseName)
                .allowMainThreadQueries().build();
    }

    /**
     * Deletes the cache directory whenever the app's version code differs from the one stored last time.
     */
    public static void clearCacheOnVersionChange(Context context) {
        int version;
        try {
            version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, version 1 is used, so the comparison below still
            // runs.
            version = 1;
        }

        try {
            SharedPreferences prefManager = appContext.getSharedPreferences("CACHE", MODE_PRIVATE);
            // The default 0 differs from any real version code, so the cache is cleared once after
            // install as well as after each update.
            int previousVersion = prefManager.getInt("version", 0);

            if (previousVersion != version) {
                DiaryApplication.deleteRecursively(context.getCacheDir());

                SharedPreferences.Editor editor = prefManager.edit();
                editor.putInt("version", version);
                editor.apply();
            }
        } catch (Exception e) {}
    }

    /**
     * Schedules a reminder with the given text after the given delay under the given notification id.
     */
    public static void scheduleReminder(String text, long delay, int id) {
        Intent notificationIntent = new Intent("notification", Uri.parse(appContext.getString(R.string.rateLink)), appContext, AlarmReceiver.class);
        notificationIntent.putExtra("app_name", appContext.getString(R.string.app_name));
        notificationIntent.putExtra("alarm_message", text);
        notificationIntent.putExtra("idNotification", id);
        // The id doubles as the PendingIntent request code, so reminders with different ids stay
        // separate alarms.
        PendingIntent broadcast = PendingIntent.getBroadcast(appContext, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        // From KitKat on, set() may be batched and delivered late, so setExact keeps the chosen
        // minute; older versions deliver set() exactly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, broadcast);
        else
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, broadcast);
    }

    /**
     * Deletes the given file, or the given directory with all its contents.
     * @param dir file or directory to delete.
     * @return true if everything was deleted.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir == null) return false;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Children go first because File.delete removes only empty directories. The first
            // failure stops the walk and returns false, leaving later entries in place.
            for (String aChildren : children) {
                boolean success = deleteRecursively(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir.isFile()) {
            return dir.delete();
        } else {
            // A path that is neither a file nor a directory, for example one that does not exist,
            // counts as a failure.
            return false;
        }
    }

    /**
     * Inits language locale during first time app is started.
     */
    public static void initLocale() {
        SharedPreferences lang = appContext.getSharedPreferences("Locale", MODE_PRIVATE);

        boolean firstTime = lang.getBoolean("firstTimeLocale", true);
        if (firstTime) {
            String language = appContext.getResources().getConfiguration().locale.getLanguage();
            int isContained = 0;

            for (String code : appContext.getResources().getStringArray(R.array.languagesProgrammer)) {
                if (code.equalsIgnoreCase(language)) {
                    isContained = 1;
                    break;
                }
            }

            // A language already stored is kept. Otherwise the device language is used if it is
            // listed in languagesProgrammer, else "en"; a device set to "fr" with "fr" not listed
            // gets "en".
            language = lang.getString("Language", isContained == 0 ? "en" : language);
            SharedPreferences.Editor editor = lang.edit();
            editor.putString("Language", language);
            editor.putBoolean("firstTimeLocale", false);
            editor.apply();
        }
    }

    private void exitIfNoResources() {
        if (getResources() == null) {
            // Ends the process when the Application has no resources, since every later step reads
            // strings or arrays from them.
            Process.killProcess(Process.myPid());
        }
    }

    void initUnlockState() {
        SharedPreferences unlockManager = appContext.getSharedPreferences("LOCK", MODE_PRIVATE);
        // Copied into a new set because the set returned by getStringSet must not be modified in
        // place.
        Set<String> forUnlock = new HashSet<>(unlockManager.getStringSet(getString(R.string.forUnlock), new HashSet<String>()));
        int bgLoadedBefore = unlockManager.getInt(getString(R.string.bgForUnlockCount), 0);
        int cardLoadedBefore = unlockManager.getInt(getString(R.string.cardForUnlockCount), 0);
        int emotionLoadedBefore = unlockManager.getInt(getString(R.string.emotionForUnlockCount), 0);
        String[] instantUnlockArray = appContext.getResources().getStringArray(R.array.instantUnlock);
        List<String> instantUnlock = new ArrayList<>();
        for (String unlock : instantUnlockArray) {
            instantUnlock.add(unlock);
        }

        SharedPreferences.Editor editor = unlockManager.edit();

        // Starts at the count saved on the last launch, so only drawables added since then are
        // visited. On the first launch, indexes 0 to 9 are stored as false. Beyond that, names
        // listed in instantUnlock are stored false with a matching _present flag, and the rest
        // join forUnlock. With 12 backgrounds on the first launch, bg_0 to bg_9 get false and
        // bg_10 and bg_11 take the later branches. If a later launch finds 14, the loop visits
        // only 12 and 13.
        for (int i = bgLoadedBefore; i < AppState.getInstance().backgroundIds.size(); i++) {
            if (i <= 9 && bgLoadedBefore == 0) { // First load
                editor.putBoolean("bg_" + i, false);
            } else if (!instantUnlock.isEmpty() && instantUnlock.contains("bg_" + i)) { // Unlock
                editor.putBoolean("bg_" + i, false);
                editor.putBoolean("bg_" + i + "_present", true);
            } else { // New added.
                forUnlock.add("bg_" + i);
            }
        }

        // Same scheme for cards, with its own saved count.
        for (int i = cardLoadedBefore; i < AppState.getInstance().cardIds.size(); i++) {
            if (i <= 9 && cardLoadedBefore == 0) {
                editor.putBoolean("card_" + i, false);
            } else if (!instantUnlock.isEmpty() && instantUnlock.contains("card_" + i)) {
                editor.putBoolean("card_" + i, false);
                editor.putBoolean("card_" + i + "_present", true);
            } else {
                forUnlock.add("card_" + i);
            }
        }

        // Same scheme for emotions.
        for (int i = emotionLoadedBefore; i < AppState.getInstance().emotionIds.size(); i++) {
            if (i <= 9 && emotionLoadedBefore == 0) {
                editor.putBoolean("emotion_" + i, false);
            } else if (!instantUnlock.isEmpty() && instantUnlock.contains("emotion_" + i)) {
                editor.putBoolean("emotion_" + i, false);
                editor.putBoolean("emotion_" + i + "_present", true);
            } else {
                forUnlock.add("emotion_" + i);
            }
        }

        editor.putStringSet(getString(R.string.forUnlock), forUnlock);
        // The current sizes become next launch's start indexes.
        editor.putInt(getString(R.string.bgForUnlockCount), AppState.getInstance().backgroundIds.size());
        editor.putInt(getString(R.string.cardForUnlockCount), AppState.getInstance().cardIds.size());
        editor.putInt(getString(R.string.emotionForUnlockCount), AppState.getInstance().emotionIds.size());
        editor.apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        exitIfNoResources();

        databaseName = getString(R.string.database_name);

        appContext = getApplicationContext();

        // Needs databaseName and appContext, which are set on the two lines above.
        initDatabase();

        initLocale();

        SharedPreferences themePref = appContext.getSharedPreferences("THEME", MODE_PRIVATE);
        // Missing keys give background 0, and Integer.MIN_VALUE for the card color, which the
        // screens read as no color chosen.
        AppState.getInstance().backgroundIndex = themePref.getInt("app_bg", 0);
        AppState.getInstance().cardColor = themePref.getInt("app_button_color", Integer.MIN_VALUE);

        AppState.getInstance().backgroundIds = new ArrayList<>();
        // Each list is filled by AppState.loadDrawableIds for one name prefix. They must be ready
        // before initUnlockState, whose loops run to their sizes.
        AppState.getInstance().loadDrawableIds("bg_", getApplicationContext(), AppState.getInstance().backgroundIds);

        AppState.getInstance().cardIds = new ArrayList<>();
        AppState.getInstance().loadDrawableIds("card_", getApplicationContext(), AppState.getInstance().cardIds);

        AppState.getInstance().stickerIds = new ArrayList<>();
        AppState.getInstance().loadDrawableIds("sticker_", getApplicationContext(), AppState.getInstance().stickerIds);

        AppState.getInstance().emotionIds = new ArrayList<>();
        AppState.getInstance().loadDrawableIds("emotion_", getApplicationContext(), AppState.getInstance().emotionIds);

        AppState.getInstance().entryIds = new ArrayList<>();

        initUnlockState();

        SharedPreferences settingsManager = appContext.getSharedPreferences("SETTINGS", MODE_PRIVATE);
        boolean turnedOn = settingsManager.getBoolean("reminder_on", true);
        if (turnedOn) { // Post reminder.
            // Defaults to 18:00 when the user has never set a time.
            int hour = settingsManager.getInt("reminder_hour", 18);
            int minute = settingsManager.getInt("reminder_minute", 0);
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int currentMin = Calendar.getInstance().get(Calendar.MINUTE);
            // Milliseconds from midnight to the reminder time, minus those from midnight to now;
            // seconds are ignored. At 18:00 with the clock at 10:00, delay is 64,800,000 −
            // 36,000,000 = 28,800,000 ms, which is 8 hours.
            long delay = hour * 60 * 60 * 1000 + minute * 60 * 1000;
            long calculatedTime = (System.currentTimeMillis() + (delay)) - (currentHour * 60 * 60 * 1000 + currentMin * 60 * 1000);
            // If time to post has been passed. Schedule for next day.
            if (calculatedTime < System.currentTimeMillis()) {
                // At 20:30, the reminder time has passed, so delay is 86,400,000 − 73,800,000 +
                // 64,800,000 = 77,400,000 ms, which is 21.5 hours. At exactly 18:00 the time is
                // not less than now, so the else branch gives a delay of 0.
                delay = (24 * 60 * 60 * 1000 - (currentHour * 60 * 60 * 1000 + currentMin * 60 * 1000)) + delay;
            } else {
                delay -= (currentHour * 60 * 60 * 1000 + currentMin * 60 * 1000);
            }
            scheduleReminder(getString(R.string.reminderText), delay, notificationId);
        }

        // Runs last, once appContext is set and the other setup is done.
        clearCacheOnVersionChange(appContext);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's memory cache when the system runs low on memory.
        Glide.get(DiaryApplication.this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Lets Glide shrink its caches to match the trim level the system reports.
        Glide.get(DiaryApplication.this).trimMemory(level);
    }
}
