/*
 * Startup screen that registers the alarm receiver, shows the chosen background, creates a first
 * diary entry on first launch and reads the stored PIN. Once storage permissions are granted it
 * waits four seconds, then routes to the PIN screen, the security question setup or the main
 * screen. Routing runs through one Runnable posted on a Handler, so pressing back or destroying
 * the activity can cancel it. The PIN is read at the end of onCreate, and routing only looks at it
 * when the delayed Runnable fires.
 */
package fortune.lovediary.mylovediary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Database.DiaryEntry;
import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.Notifications.AlarmReceiver;
import fortune.lovediary.mylovediary.Security.PinActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class SplashActivity extends Activity {

    SharedPreferences prefs;
    DiaryEntry entry;
    long loadingTime;
    String pinCode;
    /**
     * Created while the activity is being constructed on the main thread, so it posts to the main
     * looper.
     */
    Handler handler = new Handler();
    AlarmReceiver mReceiver;
    /**
     * Reads pinCode and prefs only when it runs, after onCreate has set both.
     */
    Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            if (pinCode != null) {
                Intent intent = new Intent(SplashActivity.this, PinActivity.class);
                // Passes "Security" as false, where SettingsActivity passes true when it opens the
                // same screen.
                intent.putExtra("Security", false);
                startActivity(intent);
            } else {
                // The security question is asked until it has been set once
                if (prefs.getBoolean("finish", true))
                    startActivity(new Intent(SplashActivity.this, SecurityQuestionChangeActivity.class));
                else
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
            // The splash finishes after starting the next screen, so pressing back there does not
            // return to it.
            finish();
        }
    };

    public void scheduleNavigation() {
        // Runs the routing once, 4000 ms after this call. onBackPressed and onDestroy remove it
        // while it is still pending.
        handler.postDelayed(navigateRunnable, 4000);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the stored language, or "en" when none is saved, applies to
        // every string and layout this activity loads.
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String language = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase, language));
    }
    /**
     * Runs on first launch only. The flag keyed by the firstTimeLock string in the "LOCK"
     * preferences defaults to true and is cleared right after the insert starts. The entry's
     * background, card, emotion, font and size come from integer resources, and its text is taken
     * from the predefined sentences array at the index in firstEntryPredefinedTextIndex.
     */
    void initFirstEntry() {
        SharedPreferences sharedPreferences = getSharedPreferences("LOCK", MODE_PRIVATE);
        if (sharedPreferences.getBoolean(getString(R.string.firstTimeLock), true)) {
            entry = new DiaryEntry();
            entry.setMainImageUrl(null);
            entry.setExtraImageUrls(new ArrayList<String>());
            entry.setBackground(getResources().getInteger(R.integer.firstEntryBackgroundIndex));
            entry.setCardBackground(getResources().getInteger(R.integer.firstEntryCardBackgroundIndex));
            entry.setEmotion(getResources().getInteger(R.integer.firstEntryEmotionIndex));
            entry.setFont(getResources().getInteger(R.integer.firstEntryFontIndex));
            entry.setSize((float) (getResources().getInteger(R.integer.firstEntrySize)));
            entry.setColor(getResources().getColor(R.color.textColorApp));
            entry.setDate(Calendar.getInstance().getTime());
            entry.setDescription(getResources().getStringArray(R.array.predefinedSentences)[getResources().getInteger(R.integer.firstEntryPredefinedTextIndex)]);
            // The insert runs on a background thread, and the flag is cleared without waiting for
            // it to finish.
            new InsertEntryTask().execute();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(getString(R.string.firstTimeLock), false);
            editor.apply();
        }
    }

    boolean checkStoragePermissions() {
        // readDenied and writeDenied are true when the permission is missing.
        boolean readDenied = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
        boolean writeDenied = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
        // Below Android M, permissions are granted at install time, so true is returned and no
        // request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (writeDenied || readDenied)) {
            // Request code 201 is matched in onRequestPermissionsResult, which schedules routing
            // only when both permissions are granted.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 201);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            handler.removeCallbacks(navigateRunnable);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mReceiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("notification");
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        // Registered on the application context, and unregistered when this activity is destroyed.
        getApplicationContext().registerReceiver(mReceiver, filter);
        // When permissions are missing, routing waits for the permission result instead of
        // starting here.
        if (checkStoragePermissions())
            scheduleNavigation();
        ImageView backgroundImage = (ImageView) findViewById(R.id.background);
        int backgroundIndexId = getResources().getIdentifier("bg_" + AppState.getInstance().backgroundIndex, "drawable", getPackageName());
        if (backgroundImage != null) {
            try {
                // Glide is given the application context here. An out-of-memory error while
                // loading leaves the image without its background, and the splash continues.
                Glide.with(getApplicationContext()).load(backgroundIndexId).into(backgroundImage);
            } catch (OutOfMemoryError e) {
            }
        }
        initFirstEntry();
        SharedPreferences sharedPreferences = getSharedPreferences("PIN", MODE_PRIVATE);
        pinCode = sharedPreferences.getString(getString(R.string.Pin), null);
        loadingTime = getResources().getInteger(R.integer.loadingTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 201:
                // Both results must be granted, in request order: write, then read. Any denial
                // shows a toast and closes the splash.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    scheduleNavigation();
                    return;
                } else {
                    Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A splash made again, on a rotation say, schedules and registers its own, so this one's
        // routing and receiver go with it.
        handler.removeCallbacks(navigateRunnable);
        getApplicationContext().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private class InsertEntryTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Inserts the entry field through the app-wide database off the main thread.
            // initFirstEntry sets entry before it calls execute, so the field is filled in by the
            // time this runs.
            DiaryApplication.database.diaryDao().insert(entry);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }
}
