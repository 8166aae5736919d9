/*
 * Lets the user adjust a text style (color, size and font) on a live preview over a chosen
 * background, and hands the result back to the caller. The starting style comes from intent
 * extras. Size is set by a seek bar whose progress is a percentage added to a default size. Color
 * and font come from ColorPickerActivity and FontPickerActivity, launched with request codes 9999
 * and 9998 and applied to the preview in onActivityResult. Save returns the preview's style with
 * RESULT_OK, and going back either way leaves RESULT_CANCELED. onResume repaints both picker
 * buttons with a card color shared through AppState.
 */
package fortune.lovediary.mylovediary.Customization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.R;

public class TextStyleActivity extends AppCompatActivity {

    /**
     * Read from the launching intent and passed on to both pickers under the same
     * "background_index" key.
     */
    int backgroundIndex;
    /**
     * Base size from an integer resource. Seek bar progress is a percentage added on top of it, so
     * it must be set before the seek bar moves.
     */
    float defaultTextSize;
    /**
     * Current size in sp, recomputed on every seek bar change and returned on save.
     */
    float textSize;
    /**
     * Selects the asset font/font<n>.ttf; 1 when the intent carries none.
     */
    int fontIndex;
    TextView textPreview;
    SeekBar seekBar;
    CardView colorButton;
    CardView fontButton;

    /**
     * Replaced in onCreate by the intent extra, which counts as true when missing.
     */
    boolean firstTime=false;

    /**
     * Wraps the base context in the saved language ("en" if none) before any resource is read, as
     * PredefinedTextActivity does.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences preferences = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String languageCode = preferences.getString("Language", "en");
        super.attachBaseContext(LocaleContextWrapper.wrapContext(base, languageCode));
    }

    /**
     * Progress is a percent increase over defaultTextSize: with a default of 20, progress 50 gives
     * 20 + 50 * 20 / 100 = 30, and progress 0 gives the default itself. The arithmetic is done in
     * float because defaultTextSize is a float.
     */
    void applyTextSizeProgress(int progress) {
        textSize = defaultTextSize + progress * defaultTextSize / 100;
        textPreview.setTextSize(textSize);
    }

    /**
     * Looks up the views and attaches the listeners. It must run before onCreate touches seekBar,
     * textPreview or the buttons, and before onResume reads colorButton.
     */
    void initViews() {
        findViewById(R.id.saveButton).setOnClickListener(new SaveListener());
        findViewById(R.id.backButton).setOnClickListener(new BackListener());

        seekBar = (SeekBar) findViewById(R.id.seekBarTextSize);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        textPreview = (TextView) findViewById(R.id.textPreview);

        colorButton=(CardView)findViewById(R.id.colorButton);
        colorButton.setOnClickListener(new ColorButtonListener());
        fontButton=(CardView)findViewById(R.id.fontButton);
        fontButton.setOnClickListener(new FontButtonListener());
    }

    /**
     * Only sets the result; the caller still has to finish, as SaveListener does. The color is
     * read back from the preview, so it is the intent's color or the last one picked. The keys
     * come from string resources, so the receiver must read them through the same resources.
     */
    void returnResult() {
        Intent result = new Intent();
        result.putExtra(getString(R.string.TextColorCustom), textPreview.getCurrentTextColor());
        result.putExtra(getString(R.string.TextSizeCustom), textSize);
        result.putExtra(getString(R.string.FontCustom), fontIndex);
        setResult(Activity.RESULT_OK, result);
    }

    // The pickers return the chosen color or font index as the result code
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9999) {
            // RESULT_CANCELED (0) means nothing was picked. Any other code is taken as the
            // colour, white (-1) included.
            if (resultCode != Activity.RESULT_CANCELED) {
                textPreview.setTextColor(resultCode);
            }
        }

        // The font picker reverses the color branch's rule: RESULT_OK (-1) means nothing was
        // picked, and any other code, 0 included, becomes the font index.
        if (requestCode == 9998) {
            if (resultCode != Activity.RESULT_OK) {
                fontIndex=resultCode;
                // A font that fails to load throws a RuntimeException, which is dropped here, so
                // the preview keeps its previous typeface.
                try{
                    textPreview.setTypeface(Typeface.createFromAsset(getAssets(), "font/font" + fontIndex + ".ttf"));
                }catch (RuntimeException e){}
            }
        }
    }

    /**
     * Finishes without calling setResult, so the caller gets the result last set: RESULT_OK with
     * data after Save, otherwise RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. A missing extra counts as true and replaces the field's
        // initial false.
        firstTime=getIntent().getBooleanExtra("firstTime", true);

        super.onCreate(savedInstanceState);
        // A failure while inflating, or running out of memory, shows a toast and finishes. Each
        // catch branch returns before the setup below.
        try{
            setContentView(R.layout.activity_text_style);
        }catch (Exception e){
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            if (isFinishing()) return;

            initViews();
            backgroundIndex = getIntent().getIntExtra("background_index", 0);

            ImageView bg_image = (ImageView)findViewById(R.id.bg_image);
            int image=getResources().getIdentifier("bg_" + backgroundIndex, "drawable", getPackageName());

            if (bg_image != null) {
                try{
                    Glide.with(this).load(image).into(bg_image);
                }catch (Exception e1){
                    defaultTextSize = getResources().getInteger(R.integer.defaultTextSize);

                    int textColor = getIntent().getIntExtra("textColor", 0);
                    textSize = getIntent().getFloatExtra("textSize", 0);
                    fontIndex = getIntent().getIntExtra("textFont", 1);

                    // 0, a missing extra, keeps the layout's own text color.
                    if (textColor != 0) {
                        textPreview.setTextColor(textColor);
                    }

                    seekBar.setProgress((int) (((textSize - defaultTextSize) * 100) / defaultTextSize));
                    textPreview.setTypeface(Typeface.createFromAsset(getAssets(), "font/font" + fontIndex + ".ttf"));

                }catch (OutOfMemoryError exception){
                    defaultTextSize = getResources().getInteger(R.integer.defaultTextSize);

                    int textColor = getIntent().getIntExtra("textColor", 0);
                    textSize = getIntent().getFloatExtra("textSize", 0);
                    fontIndex = getIntent().getIntExtra("textFont", 1);

                    if (textColor != 0) {
                        textPreview.setTextColor(textColor);
                    }

                    seekBar.setProgress((int) (((textSize - defaultTextSize) * 100) / defaultTextSize));
                    textPreview.setTypeface(Typeface.createFromAsset(getAssets(), "font/font" + fontIndex + ".ttf"));
                }
            }

            defaultTextSize = getResources().getInteger(R.integer.defaultTextSize);

            int textColor = getIntent().getIntExtra("textColor", 0);
            textSize = getIntent().getFloatExtra("textSize", 0);
            fontIndex = getIntent().getIntExtra("textFont", 1);

            if (textColor != 0) {
                textPreview.setTextColor(textColor);
            }

            seekBar.setProgress((int) (((textSize - defaultTextSize) * 100) / defaultTextSize));
            textPreview.setTypeface(Typeface.createFromAsset(getAssets(), "font/font" + fontIndex + ".ttf"));
        }catch (OutOfMemoryError ex){
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            if (isFinishing()) return;

            initViews();
            backgroundIndex = getIntent().getIntExtra("background_index", 0);

            ImageView bg_image = (ImageView)findViewById(R.id.bg_image);
            int image=getResources().getIdentifier("bg_" + backgroundIndex, "drawable", getPackageName());

            if (bg_image != null) {
                Glide.with(this).load(image).into(bg_image);
            }

            defaultTextSize = getResources().getInteger(R.integer.defaultTextSize);

            int textColor = getIntent().getIntExtra("textColor", 0);
            textSize = getIntent().getFloatExtra("textSize", 0);
            fontIndex = getIntent().getIntExtra("textFont", 1);

            if (textColor != 0) {
                textPreview.setTextColor(textColor);
            }

            seekBar.setProgress((int) (((textSize - defaultTextSize) * 100) / defaultTextSize));
            textPreview.setTypeface(Typeface.createFromAsset(getAssets(), "font/font" + fontIndex + ".ttf"));
        }

        // initViews comes first because every step below uses the views and listeners it sets up.
        initViews();
        backgroundIndex = getIntent().getIntExtra("background_index", 0);

        ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
        // The background is chosen by name, so index 3 gives "bg_3"; a missing extra gives "bg_0".
        int image=getResources().getIdentifier("bg_" + backgroundIndex, "drawable", getPackageName());

        if (bg_image != null) {
            Glide.with(this).load(image).into(bg_image);
        }

        // Set before setProgress below, because moving the seek bar calls applyTextSizeProgress,
        // which scales from this value.
        defaultTextSize = getResources().getInteger(R.integer.defaultTextSize);

        int textColor = getIntent().getIntExtra("textColor", 0);
        // Missing extras give size 0 and font 1.
        textSize = getIntent().getFloatExtra("textSize", 0);
        fontIndex = getIntent().getIntExtra("textFont", 1);

        // 0, a missing extra, keeps the layout's own text color. Any other value, white (-1)
        // included, is applied.
        if (textColor != 0) {
            textPreview.setTextColor(textColor);
        }

        // This is the inverse of applyTextSizeProgress: size 30 over a default of 20 gives (30 -
        // 20) * 100 / 20 = 50. The int cast truncates, so 25.5 gives 27, and when the progress
        // changes the listener recomputes textSize as 25.4. A missing size (0) gives -100, which
        // the seek bar clamps to its minimum.
        seekBar.setProgress((int) (((textSize - defaultTextSize) * 100) / defaultTextSize));
        // The font file is found by index: fontIndex 2 loads font/font2.ttf from the app's assets.
        textPreview.setTypeface(Typeface.createFromAsset(getAssets(), "font/font" + fontIndex + ".ttf"));
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache and bitmap pool when this screen is destroyed.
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
        // Integer.MIN_VALUE in AppState.cardColor means no card color is set. Both buttons are
        // repainted only when a color is set and differs from colorButton's current one. Only
        // colorButton is compared, so fontButton simply follows it.
        if(AppState.getInstance().cardColor!=Integer.MIN_VALUE&&AppState.getInstance().cardColor!=colorButton.getCardBackgroundColor().getDefaultColor()){
            colorButton.setCardBackgroundColor(AppState.getInstance().cardColor);
            fontButton.setCardBackgroundColor(AppState.getInstance().cardColor);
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
     * Handles every progress change, whether from the user or from setProgress in onCreate;
     * fromUser is not checked.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            applyTextSizeProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Sets RESULT_CANCELED explicitly, then closes through onBackPressed.
     */
    class BackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            onBackPressed();
        }
    }

    /**
     * The result is set first because setResult has to come before the activity finishes for the
     * caller to receive it.
     */
    class SaveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            returnResult();
            onBackPressed();
        }
    }

    /**
     * Passes the background and the preview's current color as "Color". Request code 9999 routes
     * the answer to the color branch of onActivityResult.
     */
    class ColorButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(TextStyleActivity.this,ColorPickerActivity.class);
            intent.putExtra("background_index",backgroundIndex);
            intent.putExtra("Color",textPreview.getCurrentTextColor());
            startActivityForResult(intent,9999);
        }
    }

    /**
     * Also passes the current fontIndex as "font". Request code 9998 routes the returned index to
     * the font branch of onActivityResult.
     */
    class FontButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(TextStyleActivity.this,FontPickerActivity.class);
            intent.putExtra("background_index",backgroundIndex);
            intent.putExtra("Color",textPreview.getCurrentTextColor());
            intent.putExtra("font",fontIndex);
            startActivityForResult(intent,9998);
        }
    }
}
