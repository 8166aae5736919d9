/*
 * Shows the app's languages in a list and lets the user choose one. On save, it writes the choice
 * to the "Locale" preferences and restarts the main screen. onCreate loads the background named
 * after AppState's backgroundIndex, reads the language array and the stored code, and finds the
 * stored code's position to give to a LanguagesAdapter. selectLanguage only changes the in-memory
 * choice; SaveButtonListener persists it and sets languageSaved. onBackPressed then calls
 * returnToMainIfSaved, which finishes AppState's main activity and launches a new MainActivity in
 * a cleared task. Cancel clears languageSaved before closing, so it never triggers the restart.
 */
package fortune.lovediary.mylovediary.Customization;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.MainActivity;
import fortune.lovediary.mylovediary.R;
import fortune.lovediary.mylovediary.adapter.LanguagesAdapter;

public class LanguagesActivity extends AppCompatActivity {

    /**
     * Set up in onCreate; the adapter is a LanguagesAdapter.
     */
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;


    /**
     * Language codes from R.array.languagesProgrammer, in array order. Null until onCreate reads
     * them.
     */
    String[] languages;
    /**
     * The code that Save writes. It starts as the stored preference, so saving without picking
     * rewrites the same value.
     */
    String selectedLanguage;
    /**
     * Set by Save and cleared by Cancel. returnToMainIfSaved reads it to decide whether to restart
     * the main screen.
     */
    boolean languageSaved = false;


    /**
     * Reads the same "Locale"/"Language" preference that SaveButtonListener writes, so a code
     * saved here is what later attachBaseContext calls read. Before any save the value is "en".
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences sharedPref = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = sharedPref.getString("Language", "en");
        Context context = LocaleContextWrapper.wrapContext(base, language);
        super.attachBaseContext(context);
    }


    /**
     * Stores the code at languageIndex without persisting it. languages is only filled in
     * onCreate, so a call before then throws NullPointerException, and an index outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public void selectLanguage(int languageIndex) {
        this.selectedLanguage = languages[languageIndex];
    }


    /**
     * Does nothing unless Save was pressed and AppState holds a main activity. With no main
     * activity recorded, the new language is saved but no restart happens.
     */
    void returnToMainIfSaved() {
        if (this.languageSaved) {
            if (AppState.getInstance().mainActivity != null){
                // Finishes the recorded main activity directly, in addition to the task-clearing
                // flags below.
                AppState.getInstance().mainActivity.finish();
                final Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK. Together they clear the
                // existing task, so the new MainActivity starts as its root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The restart check runs before finish(). super.onBackPressed() is not called, so finish()
        // alone closes this screen.
        returnToMainIfSaved();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Shared by every language search below and never reset, so a later search resumes where an earlier one stopped
        int languagePosition = 0;

        // If inflating the layout throws an Exception or an OutOfMemoryError, a retry toast is
        // shown, the activity is finished and onCreate returns.
        try {
            setContentView(R.layout.activity_languages);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            if (isFinishing()) return;
            final ImageView background = (ImageView) findViewById(R.id.background);
            String backgroundName = "bg_" + AppState.getInstance().backgroundIndex;
            int resourceId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());

            if (background != null) {
                try {
                    Glide.with(this)
                            .load(resourceId)
                            .into(background);
                } catch (Exception m) {
                    languages = getResources().getStringArray(R.array.languagesProgrammer);
                    selectedLanguage = this.getSharedPreferences("Locale", Context.MODE_PRIVATE)
                            .getString("Language", "en");

                    int selectedIndex = 0;
                    int j = 0;
                    for (; languagePosition < languages.length; languagePosition++) {
                        if (languages[languagePosition].equalsIgnoreCase(selectedLanguage)) {
                            selectedIndex = j;
                            break;
                        }
                        ++j;
                    }

                    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);

                    int middle = 0;
                    if ((selectedIndex - 2) > 0) {
                        middle = 0;
                    } else {
                        middle = selectedIndex - 2;
                    }
                    recyclerView.scrollToPosition(middle);
                    adapter = new LanguagesAdapter(this, selectedIndex);
                    recyclerView.setAdapter(adapter);
                    findViewById(R.id.backButton).setOnClickListener(new CancelButtonListener());
                    findViewById(R.id.saveButton).setOnClickListener(new SaveButtonListener());
                } catch (OutOfMemoryError oex) {
                    languages = getResources().getStringArray(R.array.languagesProgrammer);
                    selectedLanguage = this.getSharedPreferences("Locale", Context.MODE_PRIVATE)
                            .getString("Language", "en");

                    int selectedIndex = 0;
                    int j = 0;
                    for (; languagePosition < languages.length; languagePosition++) {
                        if (languages[languagePosition].equalsIgnoreCase(selectedLanguage)) {
                            selectedIndex = j;
                            break;
                        }
                        ++j;
                    }

                    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                    recyclerView.setHasFixedSize(true);
                    layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);

                    int middle = 0;
                    if ((selectedIndex - 2) <= 0) {
                        middle = 0;
                    } else {
                        middle = selectedIndex - 2;
                    }
                    recyclerView.scrollToPosition(middle);
                    adapter = new LanguagesAdapter(this, selectedIndex);
                    recyclerView.setAdapter(adapter);
                    findViewById(R.id.backButton).setOnClickListener(new CancelButtonListener());
                    findViewById(R.id.saveButton).setOnClickListener(new SaveButtonListener());
                }
            }

            languages = getResources().getStringArray(R.array.languagesProgrammer);
            selectedLanguage = this.getSharedPreferences("Locale", Context.MODE_PRIVATE)
                    .getString("Language", "en");

            int selectedIndex = 0;
            int j = 0;
            for (; languagePosition < languages.length; languagePosition++) {
                if (languages[languagePosition].equalsIgnoreCase(selectedLanguage)) {
                    selectedIndex = j;
                    break;
                }
                ++j;
            }

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            int middle = 0;
            if ((selectedIndex - 2) > 0) {
                middle = 0;
            } else {
                middle = selectedIndex - 2;
            }
            recyclerView.scrollToPosition(middle);
            adapter = new LanguagesAdapter(this, selectedIndex);
            recyclerView.setAdapter(adapter);
            findViewById(R.id.backButton).setOnClickListener(new CancelButtonListener());
            findViewById(R.id.saveButton).setOnClickListener(new SaveButtonListener());
        } catch (OutOfMemoryError exception) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            if (isFinishing()) return;
            final ImageView background = (ImageView) findViewById(R.id.background);
            String backgroundName = "bg_" + AppState.getInstance().backgroundIndex;
            int resourceId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());

            if (background != null) {
                Glide.with(this)
                        .load(resourceId)
                        .into(background);
            }

            languages = getResources().getStringArray(R.array.languagesProgrammer);
            selectedLanguage = this.getSharedPreferences("Locale", Context.MODE_PRIVATE)
                    .getString("Language", "en");

            int selectedIndex = 0;
            int j = 0;
            for (; languagePosition < languages.length; languagePosition++) {
                if (languages[languagePosition].equalsIgnoreCase(selectedLanguage)) {
                    selectedIndex = j;
                    break;
                }
                ++j;
            }

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            int middle = 0;
            if ((selectedIndex - 2) <= 0) {
                middle = 0;
            } else {
                middle = selectedIndex - 2;
            }
            recyclerView.scrollToPosition(middle);
            adapter = new LanguagesAdapter(this, selectedIndex);
            recyclerView.setAdapter(adapter);
            findViewById(R.id.backButton).setOnClickListener(new CancelButtonListener());
            findViewById(R.id.saveButton).setOnClickListener(new SaveButtonListener());
        }

        // Background
        final ImageView background = (ImageView)findViewById(R.id.background);
        // The background name comes from AppState's backgroundIndex, not from an intent extra.
        // Example: index 4 gives bg_4, and an unknown name yields id 0.
        String backgroundName = "bg_" + AppState.getInstance().backgroundIndex;
        int resourceId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());

        // Skipped when the layout has no background view. Glide.with(this) binds the load to this
        // activity's lifecycle.
        if (background != null) {
            Glide.with(this)
                    .load(resourceId)
                    .into(background);
        }

        // selectedIndex below is a position in this array.
        languages = getResources().getStringArray(R.array.languagesProgrammer);
        // Stored code, or "en" before any save; it is matched case-insensitively below.
        selectedLanguage = this.getSharedPreferences("Locale", Context.MODE_PRIVATE)
                .getString("Language", "en");

        // Stays 0 when the stored code is not in the array, so the first entry is marked.
        int selectedIndex = 0;
        int j = 0;
        // j advances with languagePosition, so on a match it equals the matching position.
        // Example: for an array holding en, fr, de and a stored "DE", the loop stops at 2 and
        // selectedIndex becomes 2.
        for (; languagePosition < languages.length; languagePosition++) {
            if (languages[languagePosition].equalsIgnoreCase(selectedLanguage)) {
                selectedIndex = j;
                break;
            }
            ++j;
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Declares that adapter changes never resize the RecyclerView itself, so it can skip full
        // relayouts.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        int middle = 0;
        // Opens the list two items above the selection, clamped at 0. selectedIndex 5 scrolls to
        // 3, and indexes 0 to 2 scroll to 0.
        if ((selectedIndex - 2) <= 0) {
            middle = 0;
        } else {
            middle = selectedIndex - 2;
        }
        recyclerView.scrollToPosition(middle);
        // The adapter receives this activity and the position to mark as selected.
        adapter = new LanguagesAdapter(this, selectedIndex);
        recyclerView.setAdapter(adapter);
        // Back goes through CancelButtonListener and Save through SaveButtonListener; both end in
        // onBackPressed.
        findViewById(R.id.backButton).setOnClickListener(new CancelButtonListener());
        findViewById(R.id.saveButton).setOnClickListener(new SaveButtonListener());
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

        // This screen is finished on both save and cancel, so Glide's memory cache is cleared
        // after either one.
        Glide.get(this).clearMemory();
        super.onDestroy();

    }


    /**
     * Persists the choice, then closes through onBackPressed with languageSaved set, so the main
     * screen restarts.
     */
    class SaveButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            SharedPreferences.Editor editor = getSharedPreferences("Locale", Context.MODE_PRIVATE)
                    .edit();
            // If no language was picked, selectedLanguage still holds the stored code, so the
            // saved value does not change.
            editor.putString("Language", selectedLanguage);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the restarted MainActivity already sees the new code.
            editor.apply();
            // Must be set before onBackPressed, which reads it through returnToMainIfSaved.
            languageSaved = true;
            onBackPressed();
        }
    }


    class CancelButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Cleared so that closing after Cancel never restarts the main screen.
            languageSaved = false;
            onBackPressed();
        }
    }
}
