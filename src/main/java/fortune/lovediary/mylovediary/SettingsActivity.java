/*
 * Settings hub with option cards for PIN security, the security question, notifications, language,
 * rating, sharing and the privacy policy. Each card opens another screen or an external link
 * through a small inner click listener, and a bottom bar leads to the home, customize and
 * statistics screens. The activity registers itself with AppState while it is alive and reads the
 * card color and background index from it. onResume applies those values again whenever they have
 * changed. Its context is wrapped with the language stored in the "Locale" preferences before any
 * resources load.
 */
package fortune.lovediary.mylovediary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Customization.LanguagesActivity;
import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.Notifications.NotificationsActivity;
import fortune.lovediary.mylovediary.Security.NewPinActivity;
import fortune.lovediary.mylovediary.Security.PinActivity;
import fortune.lovediary.mylovediary.Statistics.StatisticsActivity;

public class SettingsActivity extends Activity {

    CardView securityCard;
    CardView rateCard;
    CardView shareCard;
    CardView privacyCard;
    CardView quesCard;
    CardView notificationsCard;
    CardView languagesCard;
    /**
     * Default shared preferences. The security question listener uses the editor to set "chngque".
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Background index last loaded into the image. onResume compares it with AppState's value and
     * reloads the image only when the two differ.
     */
    private int backgroundIndex;

    /**
     * Sends plain text through the system chooser, so the user picks which app receives it.
     */
    public void shareText(String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // If this task is later reset, as when it is relaunched from the launcher, the receiving
        // app's activity is dropped from the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(intent, getString(R.string.shareLinkTexk)));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the stored language, or "en" when none is saved, applies to
        // every string and layout this activity loads.
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String language = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase, language));
    }

    @Override
    public void onBackPressed() {
        // REORDER_TO_FRONT brings an existing main screen forward instead of stacking a new one.
        // This activity is not finished, so it stays in the task.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        // If inflating the layout fails, a toast is shown and the activity finishes. The finally
        // block below runs in every case, and returns at once when there is no layout to set up.
        try {
            setContentView(R.layout.activity_settings);
        } catch (Exception e) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            prefsEditor = prefs.edit();
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        } catch (OutOfMemoryError error) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            prefsEditor = prefs.edit();
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        } finally {
            if (isFinishing()) return;
            // Paired with removeActivity in onDestroy.
            AppState.getInstance().addActivity(this);
            securityCard = (CardView) findViewById(R.id.securityCard);
            quesCard = (CardView) findViewById(R.id.quescard);
            rateCard = (CardView) findViewById(R.id.rateCard);
            shareCard = (CardView) findViewById(R.id.shareCard);
            privacyCard = (CardView) findViewById(R.id.privacyCard);
            notificationsCard = (CardView) findViewById(R.id.notificationsCard);
            languagesCard = (CardView) findViewById(R.id.languagesCard);
            backgroundIndex = AppState.getInstance().backgroundIndex;
            ImageView backgroundImage = (ImageView) findViewById(R.id.background);
            // Looks up the drawable "bg_<index>" by name, so index 3 gives bg_3. getIdentifier
            // returns 0 when no drawable has that name.
            int backgroundIndexId = getResources().getIdentifier("bg_" + backgroundIndex, "drawable", getPackageName());
            if (backgroundImage != null) {
                // A failed image load is caught, so the screen still opens without its background.
                // The card listeners below are set after this block in either case.
                try {
                    Glide.with(this).load(backgroundIndexId).into(backgroundImage);
                } catch (Exception e) {
                    findViewById(R.id.securityCard).setOnClickListener(new PinClickListener());
                    findViewById(R.id.notificationsCard).setOnClickListener(new NotificationsClickListener());
                    findViewById(R.id.languagesCard).setOnClickListener(new LanguagesClickListener());
                    findViewById(R.id.rateCard).setOnClickListener(new RateClickListener());
                    findViewById(R.id.shareCard).setOnClickListener(new ShareClickListener());
                    findViewById(R.id.quescard).setOnClickListener(new SecurityQuestionClickListener());
                    findViewById(R.id.privacyCard).setOnClickListener(new PrivacyClickListener());
                    findViewById(R.id.settingsButtonHolder).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.bottomBarHighlighted, null));
                } catch (OutOfMemoryError error) {
                    findViewById(R.id.securityCard).setOnClickListener(new PinClickListener());
                    findViewById(R.id.notificationsCard).setOnClickListener(new NotificationsClickListener());
                    findViewById(R.id.languagesCard).setOnClickListener(new LanguagesClickListener());
                    findViewById(R.id.rateCard).setOnClickListener(new RateClickListener());
                    findViewById(R.id.shareCard).setOnClickListener(new ShareClickListener());
                    findViewById(R.id.quescard).setOnClickListener(new SecurityQuestionClickListener());
                    findViewById(R.id.privacyCard).setOnClickListener(new PrivacyClickListener());
                    findViewById(R.id.settingsButtonHolder).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.bottomBarHighlighted, null));
                }
            }
            // Each card gets its own listener instance. The settings tab of the bottom bar is
            // tinted to mark the screen currently shown.
            findViewById(R.id.securityCard).setOnClickListener(new PinClickListener());
            findViewById(R.id.notificationsCard).setOnClickListener(new NotificationsClickListener());
            findViewById(R.id.languagesCard).setOnClickListener(new LanguagesClickListener());
            findViewById(R.id.rateCard).setOnClickListener(new RateClickListener());
            findViewById(R.id.shareCard).setOnClickListener(new ShareClickListener());
            findViewById(R.id.quescard).setOnClickListener(new SecurityQuestionClickListener());
            findViewById(R.id.privacyCard).setOnClickListener(new PrivacyClickListener());
            findViewById(R.id.settingsButtonHolder).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.bottomBarHighlighted, null));
        }
        // Reached only when the layout loaded, since the finally block returns otherwise. Home,
        // customize and statistics use REORDER_TO_FRONT to reuse an open instance. The settings
        // button does nothing because this screen is already shown.
        findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        findViewById(R.id.customizeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, CustomizeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        findViewById(R.id.comingSoonButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, StatisticsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        findViewById(R.id.settingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's in-memory cache as the screen goes away, then unregisters from AppState
        // to match addActivity in onCreate.
        Glide.get(this).clearMemory();
        AppState.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Integer.MIN_VALUE means no card color has been chosen. Otherwise the color goes to all
        // seven cards, but only when it differs from the security card's current color, which is
        // checked on behalf of all of them.
        if (AppState.getInstance().cardColor != Integer.MIN_VALUE) {
            if (AppState.getInstance().cardColor != securityCard.getCardBackgroundColor().getDefaultColor()) {
                securityCard.setCardBackgroundColor(AppState.getInstance().cardColor);
                rateCard.setCardBackgroundColor(AppState.getInstance().cardColor);
                shareCard.setCardBackgroundColor(AppState.getInstance().cardColor);
                privacyCard.setCardBackgroundColor(AppState.getInstance().cardColor);
                notificationsCard.setCardBackgroundColor(AppState.getInstance().cardColor);
                languagesCard.setCardBackgroundColor(AppState.getInstance().cardColor);
                quesCard.setCardBackgroundColor(AppState.getInstance().cardColor);
            }
        }
        // The background is reloaded only when AppState's index has changed since it was last
        // shown, for example after another screen has changed it.
        if (backgroundIndex != AppState.getInstance().backgroundIndex) {
            backgroundIndex = AppState.getInstance().backgroundIndex;
            ImageView backgroundImage = (ImageView) findViewById(R.id.background);
            int backgroundIndexId = getResources().getIdentifier("bg_" + backgroundIndex, "drawable", getPackageName());
            if (backgroundImage != null) {
                try {
                    // Errors here are swallowed, so the previous background stays in place.
                    Glide.with(this).load(backgroundIndexId).into(backgroundImage);
                } catch (Exception e) {

                } catch (OutOfMemoryError error) {
                }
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

    /**
     * Opens the PIN screen with "Security" true when a PIN is stored in the "PIN" preferences, and
     * the new-PIN screen when none is stored. SplashActivity passes false for the same extra.
     */
    class PinClickListener implements View.OnClickListener {

        public PinClickListener() {
        }

        @Override
        public void onClick(View v) {
            String pinCode = getSharedPreferences("PIN", MODE_PRIVATE).getString(getString(R.string.Pin), null);
            if (pinCode != null) {
                Intent intent = new Intent(SettingsActivity.this, PinActivity.class);
                intent.putExtra("Security", true);
                startActivity(intent);
            } else {
                startActivity(new Intent(SettingsActivity.this, NewPinActivity.class));
            }
        }
    }

    class NotificationsClickListener implements View.OnClickListener {

        public NotificationsClickListener() {
        }

        @Override
        public void onClick(View v) {
            startActivity(new Intent(SettingsActivity.this, NotificationsActivity.class));
        }
    }

    class SecurityQuestionClickListener implements View.OnClickListener {

        public SecurityQuestionClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Setting "chngque" makes the question screen fill in the saved question and answer.
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // next screen already sees the value.
            prefsEditor.putBoolean("chngque", true).apply();
            startActivity(new Intent(SettingsActivity.this, SecurityQuestionChangeActivity.class));
        }
    }

    class LanguagesClickListener implements View.OnClickListener {

        public LanguagesClickListener() {
        }

        @Override
        public void onClick(View v) {
            startActivity(new Intent(SettingsActivity.this, LanguagesActivity.class));
        }
    }

    class RateClickListener implements View.OnClickListener {

        public RateClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Opens the rate link string as a VIEW intent, which is handled by whichever app
            // claims that URI.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateLink))));
        }
    }

    class ShareClickListener implements View.OnClickListener {

        public ShareClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Uses the app name as the subject and the same rate link as the shared text.
            shareText(getString(R.string.app_name), getString(R.string.rateLink));
        }
    }

    class PrivacyClickListener implements View.OnClickListener {

        public PrivacyClickListener() {
        }

        @Override
        public void onClick(View v) {
            startActivity(new Intent(SettingsActivity.this, PrivacyPolicyActivity.class));
        }
    }
}
