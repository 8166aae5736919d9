package fortune.lovediary.mylovediary;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import fortune.lovediary.mylovediary.Database.DiaryEntry;
import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Security.PinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /** Opens the launcher with storage granted and lets its 4 s pass; returns the screen it started. */
    private Intent launch() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = start(SplashActivity.class);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    // The application is set up, the splash seeds the first entry and, on a first start, asks the question.
    @Test
    public void firstStartSeedsEntryAndAsksSecurityQuestion() {
        Intent next = launch();
        assertEquals(SecurityQuestionChangeActivity.class.getName(), next.getComponent().getClassName());

        List<DiaryEntry> entries = DiaryApplication.database.diaryDao().getAll();
        assertEquals(1, entries.size());
        assertEquals(app.getResources().getStringArray(R.array.predefinedSentences)[0], entries.get(0).getDescription());
        assertFalse(AppState.getInstance().backgroundIds.isEmpty());
        assertEquals(AppState.getInstance().backgroundIds.size(), app.getSharedPreferences("LOCK", Context.MODE_PRIVATE)
                .getInt(app.getString(R.string.bgForUnlockCount), -1));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    // A stored PIN leads to the PIN screen (unlocking, not changing it); else a later start opens the list.
    @Test
    public void splashRoutesToPinOrDiaryList() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("finish", false).commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        app.getSharedPreferences("PIN", Context.MODE_PRIVATE).edit().putString(app.getString(R.string.Pin), "1234").commit();
        Intent next = launch();
        assertEquals(PinActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("Security", true));
    }

    // A splash made again while it waits, on a rotation say, routes once and leaves one receiver of its own.
    @Test
    public void splashMadeAgainRoutesOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The manifest's receivers are registered already.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertEquals(receivers + 1, shadowOf(app).getRegisteredReceivers().size());
    }

    // The first entry is seeded on the first start only.
    @Test
    public void firstEntrySeededOnce() {
        start(SplashActivity.class);
        start(SplashActivity.class);
        assertEquals(1, DiaryApplication.database.diaryDao().getAll().size());
    }
}
