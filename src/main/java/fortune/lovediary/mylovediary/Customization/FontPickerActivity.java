/*
 * Lets the user pick a font from a vertical list and closes with a result for the caller. onCreate
 * reads the intent's Color, background_index and font extras and loads the background drawable
 * with Glide. It then scrolls the list near the current font and gives a FontsAdapter the font
 * count from the fontCount integer resource. The back button and back key share one path that sets
 * RESULT_OK before the framework closes the activity. The language saved in the "Locale"
 * preferences is applied to the base context before onCreate.
 */
package fortune.lovediary.mylovediary.Customization;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import fortune.lovediary.mylovediary.adapter.FontsAdapter;

public class FontPickerActivity extends AppCompatActivity {

    /**
     * Built in onCreate; the adapter is a FontsAdapter sized by fontCount.
     */
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;


    /**
     * Number of fonts, read from R.integer.fontCount in onCreate and passed to the adapter. It is
     * protected, so subclasses can read it.
     */
    protected int fontCount;
    /**
     * Current font from the intent's font extra, 1 when absent. The -1 in the scroll sum below
     * treats font numbers as starting at 1.
     */
    int fontIndex;


    /**
     * Wraps the base context before super.attachBaseContext, so this activity's resources come
     * from the wrapped context. A missing preference gives "en".
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences sharedPref = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = sharedPref.getString("Language", "en");
        Context context = LocaleContextWrapper.wrapContext(base, language);
        super.attachBaseContext(context);
    }


    /**
     * Sends RESULT_OK, which the caller reads as "no font picked", like the other pickers' back.
     */
    @Override
    public void onBackPressed() {
        // Must come before super.onBackPressed(), which finishes the activity and delivers
        // whatever result is set at that point.
        setResult(RESULT_OK);
        super.onBackPressed();
    }


    /**
     * Routes the on-screen back button through onBackPressed, so both ways of closing return the
     * same result.
     */
    class BackButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // If inflating the layout throws an Exception or an OutOfMemoryError, a retry toast is
        // shown, the activity is finished with RESULT_OK (nothing chosen) and onCreate returns.
        try {
            setContentView(R.layout.activity_font_picker);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
            if (isFinishing()) return;
            int defaultTextColor = getIntent().getIntExtra("Color", Color.BLACK);

            // Background
            final ImageView background = (ImageView) findViewById(R.id.bg_image);
            String backgroundName = "bg_" + getIntent().getIntExtra("background_index", 0);
            int resourceId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());

            if (background != null) {
                try {
                    Glide.with(this)
                            .load(resourceId)
                            .into(background);
                } catch (Exception ex) {
                    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);
                    fontCount = getResources().getInteger(R.integer.fontCount);
                    fontIndex = getIntent().getIntExtra("font", 1);
                    int middle = 0;
                    if (fontIndex - 1 - 2 > 0) {
                        middle = 0;
                    } else {
                        middle = fontIndex - 1 - 2;
                    }
                    recyclerView.scrollToPosition(middle);
                    adapter = new FontsAdapter(this, fontCount, fontIndex, defaultTextColor);
                    recyclerView.setAdapter(adapter);
                    findViewById(R.id.backButton).setOnClickListener(new BackButtonListener());
                } catch (OutOfMemoryError ex2) {
                    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);
                    fontCount = getResources().getInteger(R.integer.fontCount);
                    fontIndex = getIntent().getIntExtra("font", 1);
                    int middle = 0;
                    if (fontIndex - 1 - 2 > 0) {
                        middle = fontIndex - 1 - 2;
                    } else {
                        middle = 0;
                    }
                    recyclerView.scrollToPosition(middle);
                    adapter = new FontsAdapter(this, fontCount, fontIndex, defaultTextColor);
                    recyclerView.setAdapter(adapter);
                    findViewById(R.id.backButton).setOnClickListener(new BackButtonListener());
                }
            }

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            fontCount = getResources().getInteger(R.integer.fontCount);
            fontIndex = getIntent().getIntExtra("font", 1);
            int middle = 0;
            if (fontIndex - 1 - 2 > 0) {
                middle = 0;
            } else {
                middle = fontIndex - 1 - 2;
            }
            recyclerView.scrollToPosition(middle);
            adapter = new FontsAdapter(this, fontCount, fontIndex, defaultTextColor);
            recyclerView.setAdapter(adapter);
            findViewById(R.id.backButton).setOnClickListener(new BackButtonListener());
        } catch (OutOfMemoryError exception2) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
            if (isFinishing()) return;
            int defaultTextColor = getIntent().getIntExtra("Color", Color.BLACK);

            // Background
            final ImageView background = (ImageView) findViewById(R.id.bg_image);
            String backgroundName = "bg_" + getIntent().getIntExtra("background_index", 0);
            int resourceId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());

            if (background != null) {
                Glide.with(this)
                        .load(resourceId)
                        .into(background);
            }

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            fontCount = getResources().getInteger(R.integer.fontCount);
            fontIndex = getIntent().getIntExtra("font", 1);
            int middle = 0;
            if (fontIndex - 1 - 2 > 0) {
                middle = fontIndex - 1 - 2;
            } else {
                middle = 0;
            }
            recyclerView.scrollToPosition(middle);
            adapter = new FontsAdapter(this, fontCount, fontIndex, defaultTextColor);
            recyclerView.setAdapter(adapter);
            findViewById(R.id.backButton).setOnClickListener(new BackButtonListener());
        }

        // A missing "Color" extra defaults to opaque black. This value goes to the adapter as the
        // default text colour.
        int defaultTextColor = getIntent().getIntExtra("Color", Color.BLACK);

        // Background
            final ImageView background = (ImageView)findViewById(R.id.bg_image);
            // Example: background_index 2 gives bg_2. An unknown name makes getIdentifier return
            // 0.
            String backgroundName = "bg_" + getIntent().getIntExtra("background_index", 0);
            int resourceId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());

        // Skipped when the layout has no bg_image view. Glide.with(this) binds the load to this
        // activity's lifecycle.
        if (background != null) {
        Glide.with(this)
                .load(resourceId)
                .into(background);
    }

        // Must come after setContentView, since recycler_view is looked up in the inflated layout.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Declares that adapter changes never resize the RecyclerView itself, which lets it skip
        // full relayouts.
        recyclerView.setHasFixedSize(true);
        // A single vertical column of fonts.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The list length comes from a resource value, not from the intent.
        fontCount = getResources().getInteger(R.integer.fontCount);
        // A missing font extra defaults to 1, the first font.
        fontIndex = getIntent().getIntExtra("font", 1);
        int middle = 0;
        // Aims two items above the current font, clamped at 0. Example: font 6 gives 6 - 1 - 2 =
        // 3, so the list opens at position 3 with the current font at position 5, two rows lower.
        // Fonts 1 to 3 open at the top.
        if (fontIndex - 1 - 2 > 0) {
            middle = fontIndex - 1 - 2;
        } else {
            middle = 0;
        }
        recyclerView.scrollToPosition(middle);
        // The adapter receives this activity, the font count, the current font number and the
        // default text colour from the intent.
        adapter = new FontsAdapter(this, fontCount, fontIndex, defaultTextColor);
        recyclerView.setAdapter(adapter);
        // Uses the same listener as the back key path, so both return RESULT_OK.
        findViewById(R.id.backButton).setOnClickListener(new BackButtonListener());
    }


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


    @Override
    protected void onDestroy() {

        // Frees Glide's in-memory cache before the activity is torn down; this runs on the main
        // thread, as clearMemory requires.
        Glide.get(this).clearMemory();
        super.onDestroy();

    }

}
