/*
 * Shows a two-column grid of emotions over a chosen background and returns the user's pick to the
 * caller as the activity result code. The intent supplies the preselected emotion_index and a
 * background_index. onCreate inflates the layout, loads the background drawable with Glide,
 * scrolls the grid near the preselection and gives AppState's emotion ids to an EmotionsAdapter.
 * finishWithEmotion returns a picked index, while the back button and back key return RESULT_OK.
 * The language saved in the "Locale" preferences is applied in attachBaseContext, before any
 * resources are read.
 */
package fortune.lovediary.mylovediary.Customization;

import android.app.Activity;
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

import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.R;
import fortune.lovediary.mylovediary.adapter.EmotionsAdapter;

public class EmotionsActivity extends AppCompatActivity {

    /**
     * Created in onCreate and kept for the activity's lifetime; the adapter is an EmotionsAdapter.
     */
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;


    /**
     * Holds the preselected index from the emotion_index extra (0 when absent) until
     * finishWithEmotion overwrites it with the picked index.
     */
    private int emotionIndex;


    /**
     * Runs before onCreate, so the context handed to super is the one every later getString and
     * resource lookup goes through. The language code comes from the "Language" key of the private
     * "Locale" preferences and falls back to "en" when nothing has been saved.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences sharedPref = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = sharedPref.getString("Language", "en");
        Context context = LocaleContextWrapper.wrapContext(base, language);
        super.attachBaseContext(context);
    }


    /**
     * The index becomes the result code, index 0 included. The back button and the phone's back
     * key send RESULT_OK, which is -1.
     */
    public void finishWithEmotion(int emotionIndex) {
        // Stored first, so once the activity finishes the field holds the pick rather than the
        // preselected extra.
        this.emotionIndex = emotionIndex;
        // Example: picking position 4 gives the caller result code 4. Position 0 gives 0, the same
        // value as RESULT_CANCELED.
        setResult(this.emotionIndex);
        // finish() directly, as onBackPressed would replace the result set just above.
        finish();
    }


    /**
     * Must run after setContentView, because backButton can only be found once the layout is
     * inflated. If the layout has no such view, findViewById returns null and setOnClickListener
     * throws.
     */
    void setupBackButton() {
        View backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new BackButtonListener());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // If inflating the layout throws an Exception or an OutOfMemoryError, a retry toast is
        // shown, the activity is finished with RESULT_OK (nothing chosen) and onCreate returns.
        try {
            setContentView(R.layout.activity_emotions);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
            if (isFinishing()) return;
            this.emotionIndex = getIntent().getIntExtra("emotion_index", 0);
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
                    recyclerView = (RecyclerView) findViewById(R.id.emotions_recyclerView);
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new GridLayoutManager(this, 2);
                    recyclerView.setLayoutManager(layoutManager);
                    int middle = 0;
                    if (emotionIndex - 2 > 0) {
                        middle = 0;
                    } else {
                        middle = emotionIndex - 2;
                    }
                    recyclerView.scrollToPosition(middle);
                    adapter = new EmotionsAdapter(this, AppState.getInstance().emotionIds, emotionIndex);
                    recyclerView.setAdapter(adapter);
                    setupBackButton();
                } catch (OutOfMemoryError oex) {
                    recyclerView = (RecyclerView) findViewById(R.id.emotions_recyclerView);
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new GridLayoutManager(this, 2);
                    recyclerView.setLayoutManager(layoutManager);
                    int middle = 0;
                    if (emotionIndex - 2 <= 0) {
                        middle = 0;
                    } else {
                        middle = emotionIndex - 2;
                    }
                    recyclerView.scrollToPosition(middle);
                    adapter = new EmotionsAdapter(this, AppState.getInstance().emotionIds, emotionIndex);
                    recyclerView.setAdapter(adapter);
                    setupBackButton();
                }
            }

            recyclerView = (RecyclerView) findViewById(R.id.emotions_recyclerView);
            recyclerView.setHasFixedSize(true);
            layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
            int middle = 0;
            if (emotionIndex - 2 > 0) {
                middle = 0;
            } else {
                middle = emotionIndex - 2;
            }
            recyclerView.scrollToPosition(middle);
            adapter = new EmotionsAdapter(this, AppState.getInstance().emotionIds, emotionIndex);
            recyclerView.setAdapter(adapter);
            setupBackButton();
        } catch (OutOfMemoryError oex2) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
            if (isFinishing()) return;
            this.emotionIndex = getIntent().getIntExtra("emotion_index", 0);
            // Background
            final ImageView background = (ImageView) findViewById(R.id.bg_image);
            String backgroundName = "bg_" + getIntent().getIntExtra("background_index", 0);
            int resourceId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());

            if (background != null) {
                Glide.with(this)
                        .load(resourceId)
                        .into(background);
            }

            recyclerView = (RecyclerView) findViewById(R.id.emotions_recyclerView);
            recyclerView.setHasFixedSize(true);
            layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
            int middle = 0;
            if (emotionIndex - 2 <= 0) {
                middle = 0;
            } else {
                middle = emotionIndex - 2;
            }
            recyclerView.scrollToPosition(middle);
            adapter = new EmotionsAdapter(this, AppState.getInstance().emotionIds, emotionIndex);
            recyclerView.setAdapter(adapter);
            setupBackButton();
        }

        // A missing emotion_index extra gives 0, so the first item is preselected.
        this.emotionIndex = getIntent().getIntExtra("emotion_index", 0);
        // Background
        final ImageView background = (ImageView) findViewById(R.id.bg_image);
        // Example: background_index 3 builds the name bg_3. getIdentifier returns that drawable's
        // id, or 0 when no drawable has that name.
        String backgroundName = "bg_" + getIntent().getIntExtra("background_index", 0);
        int resourceId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());


            // A layout without bg_image skips the load. Glide.with(this) ties the request to this
            // activity's lifecycle.
            if (background != null) {
        Glide.with(this)
                .load(resourceId)
                .into(background);
    }



        recyclerView = (RecyclerView) findViewById(R.id.emotions_recyclerView);
        // Tells the RecyclerView that adapter changes never change its own size, so it can skip a
        // full layout pass on updates.
        recyclerView.setHasFixedSize(true);
        // Two columns, so position emotionIndex - 2 sits one row above the preselected item.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        int middle = 0;
        // The scroll target is one row above the preselection, clamped at 0. Example: emotionIndex
        // 7 scrolls to 5, which brings the row holding items 4 and 5 into view just above item 7's
        // row. emotionIndex 0, 1 or 2 scrolls to 0.
        if (emotionIndex - 2 <= 0) {
            middle = 0;
        } else {
            middle = emotionIndex - 2;
        }
        recyclerView.scrollToPosition(middle);
        // The adapter receives this activity, the shared emotion id list from AppState and the
        // preselected index.
        adapter = new EmotionsAdapter(this, AppState.getInstance().emotionIds, emotionIndex);
        recyclerView.setAdapter(adapter);
        setupBackButton();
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

        // Clears Glide's in-memory image cache before the activity is torn down. onDestroy runs on
        // the main thread, which clearMemory requires.
        Glide.get(this).clearMemory();
        super.onDestroy();

    }


    /**
     * The phone's back key picks nothing: it sends RESULT_OK, as the back button does.
     */
    @Override
    public void onBackPressed() {

        // super.onBackPressed() is not called, so finish() alone closes the activity and the
        // result set here is the one delivered.
        setResult(Activity.RESULT_OK);
        finish();

    }


    /**
     * An inner class, so it can reach the activity's setResult and onBackPressed.
     */
    class BackButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // onBackPressed sets RESULT_OK again before finishing, so the outcome is the same as
            // pressing the back key.
            setResult(Activity.RESULT_OK);
            onBackPressed();
        }
    }

}
