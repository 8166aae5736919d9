/*
 * Lets the user pick a colour on a picker with a lightness slider, starting from the "Color" extra
 * or black. The activity is the click listener for both buttons: save returns the selected colour
 * int as the result code and, with "app_settings" true, also stores it in AppState.cardColor and
 * under "app_button_color" in the "THEME" preferences. Back and the back button finish with
 * RESULT_CANCELED. Behind the picker sits drawable "bg_<index>" from the "background_index" extra.
 */
package fortune.lovediary.mylovediary.Customization;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.LightnessSlider;

import fortune.lovediary.mylovediary.R;
import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;

/**
 * Screen for picking a colour, with a lightness slider. The activity itself handles clicks for
 * both buttons. The selected colour int is returned as the result code. Leaving without a choice
 * returns RESULT_CANCELED (0), a transparent colour the picker never gives, so that opaque white
 * (-1, the value of RESULT_OK) reads as a choice.
 */
public class ColorPickerActivity extends AppCompatActivity implements View.OnClickListener {

    private ColorPickerView colorPicker;
    /**
     * Read from the "app_settings" extra in onCreate; decides whether save persists the colour or
     * only returns it.
     */
    boolean appSettings = false;

    /**
     * Wraps the base context with the "Language" code from the "Locale" preferences (default
     * "en"), so strings such as the error toast resolve in that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String localeCode = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase, localeCode));
    }

    /**
     * Unlike the card and background screens, leaving here sends RESULT_CANCELED (0), not
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {

        // Clicks are told apart by view id; any other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.saveButton:
                // The colour int is the result code itself: opaque red 0xFFFF0000 arrives as
                // -65536, and opaque white 0xFFFFFFFF as -1, the value of RESULT_OK.
                setResult(colorPicker.getSelectedColor());
                if (appSettings) {
                    // getSelectedColor is read anew for each use; AppState changes at once, while
                    // apply() writes to disk in the background.
                    AppState.getInstance().cardColor = colorPicker.getSelectedColor();
                    SharedPreferences theme_pref = this.getSharedPreferences("THEME", MODE_PRIVATE);
                    SharedPreferences.Editor editor = theme_pref.edit();
                    editor.putInt("app_button_color", colorPicker.getSelectedColor());
                    editor.apply();
                }
                finish();
                break;
            case R.id.backButton:
                setResult(RESULT_CANCELED);
                // onBackPressed sets RESULT_CANCELED again and finishes.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for a 32-bit RGBA window surface, 8 bits per channel, before the layout is
        // inflated, so the picker's colours are drawn at that depth.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        try {
            setContentView(R.layout.activity_color_picker);
        } catch (Exception e) {
            // finish() does not return, so onCreate returns here: without the layout there is
            // nothing to set up.
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            // No result is set on this path, so the caller gets the activity's default code,
            // RESULT_CANCELED.
            finish();
            if (isFinishing()) return;
            appSettings = getIntent().getBooleanExtra("app_settings", false);
            ImageView bgImage = (ImageView) findViewById(R.id.bg_image);
            int bgResID = getResources().getIdentifier("bg_" + getIntent().getIntExtra("background_index", 0), "drawable", getPackageName());
            if (bgImage != null) {
                try {
                    Glide.with(ColorPickerActivity.this).load(bgResID).into(bgImage);
                } catch (Exception e1) {

                } catch (OutOfMemoryError e2) {

                }
            }
            int oldColor = getIntent().getIntExtra("Color", Color.BLACK);
            colorPicker = (ColorPickerView) findViewById(R.id.color_picker_view);
            ImageView saveButton = (ImageView) findViewById(R.id.saveButton);
            ImageView backButton = (ImageView) findViewById(R.id.backButton);
            LightnessSlider lightnessSlider = (LightnessSlider) findViewById(R.id.v_lightness_slider);
            colorPicker.setLightnessSlider(lightnessSlider);
            lightnessSlider.setColor(oldColor);
            // preselect the incoming color in the picker
            colorPicker.setColor(oldColor, true);
            saveButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            if (isFinishing()) return;
            appSettings = getIntent().getBooleanExtra("app_settings", false);
            ImageView bgImage = (ImageView) findViewById(R.id.bg_image);
            int bgResID = getResources().getIdentifier("bg_" + getIntent().getIntExtra("background_index", 0), "drawable", getPackageName());
            if (bgImage != null) {
                Glide.with(ColorPickerActivity.this).load(bgResID).into(bgImage);
            }
            int oldColor = getIntent().getIntExtra("Color", Color.BLACK);
            colorPicker = (ColorPickerView) findViewById(R.id.color_picker_view);
            ImageView saveButton = (ImageView) findViewById(R.id.saveButton);
            ImageView backButton = (ImageView) findViewById(R.id.backButton);
            LightnessSlider lightnessSlider = (LightnessSlider) findViewById(R.id.v_lightness_slider);
            colorPicker.setLightnessSlider(lightnessSlider);
            lightnessSlider.setColor(oldColor);
            colorPicker.setColor(oldColor, true);
            saveButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
        }
        // This runs once the layout is inflated. A missing "app_settings" extra means the choice
        // is only returned, not stored.
        appSettings = getIntent().getBooleanExtra("app_settings", false);
        ImageView bgImage = (ImageView) findViewById(R.id.bg_image);
        int bgResID = getResources().getIdentifier("bg_" + getIntent().getIntExtra("background_index", 0), "drawable", getPackageName());
        if (bgImage != null) {
            Glide.with(ColorPickerActivity.this).load(bgResID).into(bgImage);
        }
        // A missing "Color" extra starts the picker at Color.BLACK, 0xFF000000.
        int oldColor = getIntent().getIntExtra("Color", Color.BLACK);
        colorPicker = (ColorPickerView) findViewById(R.id.color_picker_view);
        ImageView saveButton = (ImageView) findViewById(R.id.saveButton);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        LightnessSlider lightnessSlider = (LightnessSlider) findViewById(R.id.v_lightness_slider);
        // The slider is attached to the picker before either one is given the starting colour.
        colorPicker.setLightnessSlider(lightnessSlider);
        lightnessSlider.setColor(oldColor);
        colorPicker.setColor(oldColor, true);
        // The activity is the one listener for both buttons; onClick tells them apart by id.
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Glide.get returns the app-wide instance, so this empties Glide's whole memory cache, not
        // only this screen's images.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    /**
     * This and the remaining lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
