/*
 * Hosts the customization screen, whose two cards open BackgroundsActivity and
 * ColorPickerActivity, and whose bottom bar leads to the main, statistics and settings screens.
 * The background index and card color live in the AppState singleton, and those child screens
 * change them there. This activity copies them into its views in onCreate and checks them again in
 * each onResume, so a change made elsewhere shows up when the user returns. The instance is
 * registered with AppState for its lifetime, and its context is wrapped in the stored language
 * before any layout is inflated.
 */
package fortune.lovediary.mylovediary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Customization.BackgroundsActivity;
import fortune.lovediary.mylovediary.Customization.ColorPickerActivity;
import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.Statistics.StatisticsActivity;

public class CustomizeActivity extends Activity {

    /**
     * Index of the background drawable last loaded here, kept so onResume can tell when
     * AppState.backgroundIndex has changed and reload the image only then.
     */
    private int backgroundIndex;
    CardView backgroundCard;
    CardView cardBackgroundCard;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Reads the language saved in the Locale preferences, defaulting to "en", and wraps the
        // base context so strings and layouts resolve in that language.
        SharedPreferences lang = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String language = lang.getString("Language", "en");
        super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase, language));
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so this activity is not finished: MainActivity is brought forward
        // from the back stack, or started if absent, and this screen stays alive behind it.
        Intent intent = new Intent(CustomizeActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation can fail, including with OutOfMemoryError from large images. The screen then
        // shows an error and finishes, and the return keeps the findViewById calls below from
        // running without a layout.
        try {
            setContentView(R.layout.activity_customize);
        } catch (Exception e) {
            Toast.makeText(CustomizeActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        } catch (OutOfMemoryError e1) {
            Toast.makeText(CustomizeActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Registered here and removed in onDestroy, so AppState holds this instance only while it
        // exists.
        AppState.getInstance().addActivity(CustomizeActivity.this);
        backgroundIndex = AppState.getInstance().backgroundIndex;

        ImageView background = (ImageView) findViewById(R.id.background);
        // Drawables are found by name, so an index of 3 looks up bg_3. Glide failures are
        // swallowed and leave the image view empty.
        int backgroundId = getResources().getIdentifier("bg_" + backgroundIndex, "drawable", getPackageName());
        if (background != null) {
            try {
                Glide.with(CustomizeActivity.this).load(backgroundId).into(background);
            } catch (Exception | OutOfMemoryError e) {}
        }

        backgroundCard = (CardView) findViewById(R.id.background_card);
        cardBackgroundCard = (CardView) findViewById(R.id.card_background_card);
        findViewById(R.id.background_card).setOnClickListener(new BackgroundsClickListener());
        findViewById(R.id.card_background_card).setOnClickListener(new ColorPickerClickListener());
        findViewById(R.id.homeButton).setOnClickListener(new HomeClickListener());
        findViewById(R.id.comingSoonButton).setOnClickListener(new StatisticsClickListener());
        findViewById(R.id.settingsButton).setOnClickListener(new SettingsClickListener());
        // Highlights this screen's own tab in the bottom bar.
        findViewById(R.id.customizeHolder).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.bottomBarHighlighted, null));
    }

    @Override
    protected void onDestroy() {
        // Drops Glide's in-memory bitmaps when the screen goes away, since the background images
        // can be large.
        Glide.get(CustomizeActivity.this).clearMemory();
        AppState.getInstance().removeActivity(CustomizeActivity.this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Integer.MIN_VALUE means no card color was chosen, so the layout's default stays.
        // Otherwise both cards are repainted, but only when the stored color differs from what the
        // background card shows. This also runs right after onCreate, so a saved color is applied
        // on first display.
        if (AppState.getInstance().cardColor != Integer.MIN_VALUE &&
                AppState.getInstance().cardColor != backgroundCard.getCardBackgroundColor().getDefaultColor()) {
            backgroundCard.setCardBackgroundColor(AppState.getInstance().cardColor);
            cardBackgroundCard.setCardBackgroundColor(AppState.getInstance().cardColor);
        }
        // Reloads only when the index changed while another screen was on top, for example after a
        // background was picked in BackgroundsActivity.
        if (backgroundIndex != AppState.getInstance().backgroundIndex) {
            backgroundIndex = AppState.getInstance().backgroundIndex;
            ImageView background = (ImageView) findViewById(R.id.background);
            int backgroundId = getResources().getIdentifier("bg_" + backgroundIndex, "drawable", getPackageName());
            if (background != null) {
                try {
                    Glide.with(CustomizeActivity.this).load(backgroundId).into(background);
                } catch (Exception | OutOfMemoryError e) {}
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
     * The bottom bar listeners use REORDER_TO_FRONT, which reuses an existing instance of the
     * target screen instead of stacking a new copy.
     */
    class SettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CustomizeActivity.this, SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    class StatisticsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CustomizeActivity.this, StatisticsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    class HomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CustomizeActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    class ColorPickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passes the current card color, or buttonBackground when none is set, so the picker
            // starts from the color in use. It also passes the background index, as the
            // backgrounds listener does.
            Intent intent = new Intent(CustomizeActivity.this, ColorPickerActivity.class);
            intent.putExtra("app_settings", true);
            intent.putExtra("background_index", AppState.getInstance().backgroundIndex);
            intent.putExtra("Color", AppState.getInstance().cardColor != Integer.MIN_VALUE ?
                    AppState.getInstance().cardColor :
                    getResources().getColor(R.color.buttonBackground));
            startActivity(intent);
        }
    }

    class BackgroundsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CustomizeActivity.this, BackgroundsActivity.class);
            intent.putExtra("app_settings", true);
            intent.putExtra("background_index", AppState.getInstance().backgroundIndex);
            startActivity(intent);
        }
    }
}
