/*
 * Lets the user pick a background from a three-column thumbnail grid while a full-size preview
 * shows the current pick. The starting index comes from the "background_index" extra,
 * showBackground updates both the preview and the index, and save hands that index back as the
 * result code. With "app_settings" true, saving also stores the index in AppState and in the
 * "THEME" preferences.
 */
package fortune.lovediary.mylovediary.Customization;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.R;
import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.adapter.BackgroundsAdapter;

public class BackgroundsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Read from the "app_settings" extra in onCreate; only when true does save persist the choice
     * beyond the result code.
     */
    boolean appSettings = false;
    /**
     * Selected background; drawable "bg_<index>" is shown and save returns this value.
     */
    int backgroundIndex = 0;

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
     * Stores the index before loading, so save returns the tapped background even if its image
     * fails; for index 4 the drawable looked up is "bg_4".
     */
    public void showBackground(int index) {
        backgroundIndex = index;
        ImageView image = (ImageView) findViewById(R.id.bg_image);
        // getIdentifier returns 0 when no drawable has that name.
        int resID = getResources().getIdentifier("bg_" + backgroundIndex, "drawable", getPackageName());
        if (image != null) {
            try {
                // load the drawable resource into the image view
                Glide.with(this).load(resID).into(image);
            } catch (OutOfMemoryError e) {

            }
        }
    }

    void setupButtons() {

        findViewById(R.id.backButton).setOnClickListener(new BackgroundCancelListener());
        findViewById(R.id.saveButton).setOnClickListener(new BackgroundSaveListener());
    }

    class BackgroundSaveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The index is the result code itself: index 3 gives 3, and index 0 gives 0, the value
            // of RESULT_CANCELED, while the cancel paths send RESULT_OK (-1).
            setResult(backgroundIndex);

            if (appSettings) {
                // AppState changes at once, while apply() writes "app_bg" to disk in the
                // background.
                AppState.getInstance().backgroundIndex = backgroundIndex;
                SharedPreferences theme_pref = BackgroundsActivity.this.getSharedPreferences("THEME", MODE_PRIVATE);
                SharedPreferences.Editor editor = theme_pref.edit();
                editor.putInt("app_bg", backgroundIndex);
                editor.apply();
            }
            finish();
        }
    }

    class BackgroundCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setResult(RESULT_OK);
            // onBackPressed sets RESULT_OK again and finishes.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_backgrounds);
        } catch (OutOfMemoryError e) {
            // RESULT_OK tells the caller that nothing was chosen. finish() does not return, so
            // onCreate returns here: without the layout there is nothing to set up.
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
            return;
        }
        appSettings = getIntent().getBooleanExtra("app_settings", false);
        backgroundIndex = getIntent().getIntExtra("background_index", 0);
        ImageView bgImage = (ImageView) findViewById(R.id.bg_image);
        int resID = getResources().getIdentifier("bg_" + backgroundIndex, "drawable", getPackageName());
        if (bgImage != null) {
            try {
                Glide.with(this).load(resID).into(bgImage);
            } catch (OutOfMemoryError e) {

            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.bg_recyclerView);
        recyclerView.setHasFixedSize(true);
        // The thumbnail grid has three columns. The adapter gets the background id list from AppState
        // and the current index.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BackgroundsAdapter(this, AppState.getInstance().backgroundIds, backgroundIndex);
        recyclerView.setAdapter(adapter);
        setupButtons();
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
