/*
 * Shows a scrolling list of ready-made texts over a chosen background, styled with the color, size
 * and font passed in the launching intent. The locale is fixed before any view exists, from the
 * language saved in the "Locale" preferences. onCreate inflates the layout, loads the background
 * drawable through Glide, then hands the style extras to PredefinedTextAdapter, which fills the
 * RecyclerView. Going back by the on-screen button or the system key sets RESULT_OK before the
 * screen closes. onDestroy empties Glide's memory cache.
 */
package fortune.lovediary.mylovediary.Customization;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.R;
import fortune.lovediary.mylovediary.adapter.PredefinedTextAdapter;

public class PredefinedTextActivity extends AppCompatActivity {

    /**
     * Set up in onCreate once the layout is inflated and kept for the life of the screen, like the
     * adapter and layout manager below.
     */
    private RecyclerView recyclerView;
    /**
     * Built from the intent's text style; it receives this activity as its context.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;


    /**
     * Runs before onCreate, so later getString calls and the inflated layout read resources for
     * the saved language; with no saved choice the code falls back to "en".
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences preferences = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String languageCode = preferences.getString("Language", "en");
        super.attachBaseContext(LocaleContextWrapper.wrapContext(base, languageCode));
    }

    /**
     * RESULT_OK is set before super.onBackPressed() closes the screen, so the caller gets it
     * whether the user tapped the on-screen back button or the system key.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while inflating, or running out of memory, lands in a catch branch that shows
        // an error toast and closes the screen instead of crashing.
        try{
            setContentView(R.layout.activity_predefined_text);}

        catch (Exception e){
            // Without the layout the screen closes at once, answering RESULT_OK: nothing chosen.
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
            if (isFinishing()) return;

            ImageView bg_image = (ImageView)findViewById(R.id.bg_image);
            int backgroundId = getIntent().getIntExtra("background_index", 0);
            int image=getResources().getIdentifier("bg_" + backgroundId, "drawable", getPackageName());

            if (bg_image != null) {
                try{
                    Glide.with(this).load(image).into(bg_image);
                }catch (Exception e1){
                    int textColor = getIntent().getIntExtra("textColor", 0);
                    float textSize = getIntent().getFloatExtra("textSize", 0);
                    int fontIndex = getIntent().getIntExtra("textFont", 1);
                    recyclerView = (RecyclerView) findViewById(R.id.predefined_recyclerView);
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new PredefinedTextAdapter(this, textColor, textSize, fontIndex);
                    recyclerView.setAdapter(adapter);

                    findViewById(R.id.backButton).setOnClickListener(new BackClickListener());

                }catch (OutOfMemoryError e1){
                    int textColor = getIntent().getIntExtra("textColor", 0);
                    float textSize = getIntent().getFloatExtra("textSize", 0);
                    int fontIndex = getIntent().getIntExtra("textFont", 1);
                    recyclerView = (RecyclerView) findViewById(R.id.predefined_recyclerView);
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new PredefinedTextAdapter(this, textColor, textSize, fontIndex);
                    recyclerView.setAdapter(adapter);

                    findViewById(R.id.backButton).setOnClickListener(new BackClickListener());
                }
            }

            int textColor = getIntent().getIntExtra("textColor", 0);
            float textSize = getIntent().getFloatExtra("textSize", 0);
            int fontIndex = getIntent().getIntExtra("textFont", 1);
            recyclerView = (RecyclerView) findViewById(R.id.predefined_recyclerView);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PredefinedTextAdapter(this, textColor, textSize, fontIndex);
            recyclerView.setAdapter(adapter);

            findViewById(R.id.backButton).setOnClickListener(new BackClickListener());

        }catch (OutOfMemoryError e){
            // The same exit as the branch above, for memory running out while the layout is
            // inflated.
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
            if (isFinishing()) return;

            ImageView bg_image = (ImageView)findViewById(R.id.bg_image);
            int backgroundId = getIntent().getIntExtra("background_index", 0);
            int image=getResources().getIdentifier("bg_" + backgroundId, "drawable", getPackageName());

            if (bg_image != null) {
                Glide.with(this).load(image).into(bg_image);
            }

            int textColor = getIntent().getIntExtra("textColor", 0);
            float textSize = getIntent().getFloatExtra("textSize", 0);
            int fontIndex = getIntent().getIntExtra("textFont", 1);
            recyclerView = (RecyclerView) findViewById(R.id.predefined_recyclerView);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PredefinedTextAdapter(this, textColor, textSize, fontIndex);
            recyclerView.setAdapter(adapter);

            findViewById(R.id.backButton).setOnClickListener(new BackClickListener());
        }

        // This block runs once the layout is inflated; both catch branches return before it.
        ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
        // A missing extra gives 0, so the drawable "bg_0" is used.
        int backgroundId = getIntent().getIntExtra("background_index", 0);
        // The background drawable is chosen by name: index 3 gives "bg_3". getIdentifier returns 0
        // when no drawable has that name.
        int image=getResources().getIdentifier("bg_" + backgroundId, "drawable", getPackageName());

        // Loading is skipped when the layout has no view with this id.
        if (bg_image != null) {
            Glide.with(this).load(image).into(bg_image);
        }

        // Missing extras give color 0, size 0 and font 1. The values go to the adapter as read, so
        // the adapter decides how to treat these defaults.
        int textColor = getIntent().getIntExtra("textColor", 0);
        float textSize = getIntent().getFloatExtra("textSize", 0);
        int fontIndex = getIntent().getIntExtra("textFont", 1);
        recyclerView = (RecyclerView) findViewById(R.id.predefined_recyclerView);
        // Tells the RecyclerView that adapter changes never change its own size, so item updates
        // need no full relayout.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PredefinedTextAdapter(this, textColor, textSize, fontIndex);
        recyclerView.setAdapter(adapter);

        // The on-screen back button goes through onBackPressed, so the caller gets the same
        // RESULT_OK as with the system key.
        findViewById(R.id.backButton).setOnClickListener(new BackClickListener());

    }

    @Override
    protected void onDestroy() {
        // Empties Glide's memory cache and bitmap pool, releasing the decoded background as this
        // screen goes away.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
     * An inner class, so it can call the enclosing activity's onBackPressed.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

}
