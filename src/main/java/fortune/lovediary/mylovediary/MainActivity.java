/*
 * Runs the home screen of the diary: it applies the saved language before any resources load,
 * builds a bottom bar, a small floating action menu and a list of diary entries, and reloads that
 * list on background threads. LoadEntriesTask and SearchEntriesTask both fill the shared entries
 * field and hand it to the EntriesAdapter. The first uses the sortOrder read from the "SORT"
 * preferences; the second uses a text pattern typed into a SearchView. sortOrder and textOn are
 * read in initViews and written back whenever the user changes them. The activity registers itself
 * with AppState so other screens can finish it, and it re-checks AppState's background index on
 * each resume.
 */
package fortune.lovediary.mylovediary;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Database.DiaryEntry;
import fortune.lovediary.mylovediary.EntryEditor.EntryEditorActivity;
import fortune.lovediary.mylovediary.EntryEditor.PhotoPickerActivity;
import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.FontTextView;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.Statistics.StatisticsActivity;
import fortune.lovediary.mylovediary.adapter.EntriesAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Static flag read in onResume: when true the list is reloaded and the flag reset to false, so
     * one request from any code that sets it triggers one reload.
     */
    public static Boolean shouldRefresh = false;
    public static int DEFAULT_REQUEST_CODE = 2901;
    //region local variables
    private int selectedTabId = 0;
    /**
     * True while the two small action buttons are shown; toggleFabMenu flips it and uses it to
     * choose between the open and close animations.
     */
    private boolean menuOpen = false;
    private boolean fabVisible = true;
    /**
     * Index of the chosen sort: 0 loads entries newest first and any other value oldest first,
     * matching the two rows of the sort dialog.
     */
    int sortOrder = 0;
    /**
     * Saved under the TextOn key of the "SORT" preferences, default true, and flipped by the text
     * toggle button.
     */
    boolean textOn;
    //region view init and events
    List<String> years;
    List<String> months;
    /**
     * Replaced whole by each load or search task in onPostExecute, and null until the first task
     * finishes.
     */
    protected List<DiaryEntry> entries;
    View homeHolderView;
    View customizeHolderView;
    ImageView textButton;
    ImageView searchButton;
    FontTextView textView;
    View comingSoonHolderView;
    View settingsHolderView;
    SearchView searchView;
    RelativeLayout searchContainer;
    private RecyclerView recyclerView;
    private EntriesAdapter entryAdapter;
    private ConstraintLayout fabLayout;
    private ConstraintLayout cameraButtonLayout;
    private ConstraintLayout textButtonLayout;
    private RecyclerView.LayoutManager layoutManager;
    private Animation fabShowAnim;
    private Animation fabHideAnim;
    private Animation fabOpenAnim;
    private Animation fabCloseAnim;
    private Animation rotateForwardAnim;
    private Animation rotateBackwardAnim;
    private String language;
    private int backgroundIndex;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the wrapped context decides which language every string and
        // resource of this screen uses. The language comes from the "Locale" preferences and is
        // "en" when none was saved.
        SharedPreferences prefs = newBase.getSharedPreferences("Locale",
                Context.MODE_PRIVATE);
        language = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase, language));
    }

    public void loadEntries() {
        // Skips the load while the database is not open, leaving the list as it was; the empty
        // string argument is not read by the task.
        if (DiaryApplication.database != null)
            new LoadEntriesTask().execute("");
    }

    public void initViews() {
        // Sort order and the text toggle are read before the first load, so LoadEntriesTask uses
        // the saved order.
        SharedPreferences sharedPref = getSharedPreferences("SORT", MODE_PRIVATE);
        sortOrder = sharedPref.getInt(getString(R.string.Sort), 0);
        textOn = sharedPref.getBoolean(getString(R.string.TextOn), true);
        // The task's result is delivered on the UI thread only after this method and onCreate
        // return, so the adapter built below already exists when it arrives.
        loadEntries();
        //region init date picker values
        years = new ArrayList<>();
        // Year choices run from "1990" to "2049", 60 strings; months are "1" to "12" with no
        // leading zeros.
        for (int i = 0; i < 60; i++) {
            years.add(String.valueOf(1990 + i));
        }

        months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i));
        }
        //endregion

        //region controls
        textButton = (ImageView) findViewById(R.id.textButton);
        textView = (FontTextView) findViewById(R.id.text);
        textButton.setOnClickListener(new TextToggleClickListener());
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // entries may still be null here; the adapter gets the loaded list later through
        // setEntries.
        entryAdapter = new EntriesAdapter(this, entries);
        recyclerView.setAdapter(entryAdapter);
        recyclerView.scrollToPosition(0);

        View sortBtn = findViewById(R.id.sortButton);
        sortBtn.setOnClickListener(new SortClickListener());
        View filterBtn = findViewById(R.id.filterButton);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        searchContainer = (RelativeLayout) findViewById(R.id.searchView);
        searchButton = (ImageView) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the title for the search field and expands it with setIconified(false) so
                // typing can start at once.
                textView.setVisibility(View.GONE);
                searchContainer.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                searchView.setIconified(false);
            }
        });
        // The SearchView is built in code and only placed into searchContainer at the end of this
        // method.
        searchView = new SearchView(this);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each change of text starts its own search with the query wrapped in % signs,
                // e.g. "rain" becomes "%rain%", so it can match anywhere in a description.
                if (DiaryApplication.database != null)
                    new SearchEntriesTask().execute("%" + query + "%");
                return false;
            }
        });
        // search_close_btn is the close icon inside the SearchView's own layout; giving it this
        // listener means the code below decides what closing does.
        ImageView searchCloseBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the title and the search icon, clears the text without submitting it,
                // reloads the full sorted list and collapses the field.
                textView.setVisibility(View.VISIBLE);
                searchContainer.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                searchView.setQuery("", false);
                if (DiaryApplication.database != null)
                    new LoadEntriesTask().execute("");
                searchView.onActionViewCollapsed();
            }
        });
        searchContainer.addView(searchView);

        //endregion
    }
    //endregion

    //region animation utils
    public void toggleFabMenu() {
        // Open and closed states use paired animations: closing rotates the main button back and
        // makes the two action buttons stop taking taps, opening does the reverse.
        if (menuOpen) {
            fabLayout.startAnimation(rotateBackwardAnim);
            cameraButtonLayout.startAnimation(fabCloseAnim);
            textButtonLayout.startAnimation(fabCloseAnim);
            cameraButtonLayout.setClickable(false);
            textButtonLayout.setClickable(false);
            menuOpen = false;
        } else {
            fabLayout.startAnimation(rotateForwardAnim);
            cameraButtonLayout.startAnimation(fabOpenAnim);
            textButtonLayout.startAnimation(fabOpenAnim);
            cameraButtonLayout.setClickable(true);
            textButtonLayout.setClickable(true);
            menuOpen = true;
        }
    }
    //endregion

    //region overrides
    @Override
    public void onBackPressed() {
        // Back finishes every activity AppState tracks and then this one, so the app closes rather
        // than stepping back through earlier screens.
        AppState.getInstance().finishAllActivities();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the home layout can fail, including with OutOfMemoryError; then a toast is
        // shown and the activity finishes and returns before any view lookup below runs.
        try {
            setContentView(R.layout.activity_home);
        } catch (OutOfMemoryError r) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        backgroundIndex = AppState.getInstance().backgroundIndex;
        ImageView background = (ImageView) findViewById(R.id.background);
        // The drawable name comes from AppState's index, e.g. index 3 gives "bg_3"; getIdentifier
        // returns 0 when no drawable has that name.
        String backgroundDrawableId = "bg_" + backgroundIndex;
        int resourceId = this.getResources().getIdentifier(backgroundDrawableId, "drawable", this.getPackageName());
        if (background != null) {
            // Glide failures, including running out of memory, are caught and ignored, leaving the
            // layout's own background in place.
            try {
                Glide.with(this)
                        .load(resourceId)
                        .into(background);
            } catch (Exception e) {

            } catch (OutOfMemoryError r) {

            }
        }
        AppState.getInstance().addActivity(this);
        // LanguagesActivity finishes this instance through AppState when it restarts the list in a
        // newly saved language.
        AppState.getInstance().setMainActivity(this);
        // Home is the selected tab at start, so its holder is the one tinted with the highlight
        // color below.
        selectedTabId = R.id.homeButton;
        homeHolderView = findViewById(R.id.homeButtonHolder);
        customizeHolderView = findViewById(R.id.customizeHolder);
        comingSoonHolderView = findViewById(R.id.comingSoonHolder);
        settingsHolderView = findViewById(R.id.settingsButtonHolder);
        //region init animation
        fabShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_show);
        fabHideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_hide);
        fabOpenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);

        //endregion

        //region setup fab
        fabLayout = (ConstraintLayout) findViewById(R.id.floatingActionButton);
        // The main button opens and closes the small menu; the camera button leads to photo
        // picking and the text button to a new written entry.
        fabLayout.setOnClickListener(new FabClickListener());
        cameraButtonLayout = (ConstraintLayout) findViewById(R.id.cameraActionButton);
        cameraButtonLayout.setOnClickListener(new CameraClickListener());
        textButtonLayout = (ConstraintLayout) findViewById(R.id.textActionButton);
        textButtonLayout.setOnClickListener(new NewEntryClickListener());
        //endregion

        //region bottom bar setup
        findViewById(R.id.customizeButton).setOnClickListener(new CustomizeClickListener());
        findViewById(R.id.comingSoonButton).setOnClickListener(new StatisticsClickListener());
        findViewById(R.id.settingsButton).setOnClickListener(new SettingsClickListener());
        homeHolderView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.bottomBarHighlighted, null));
        //endregion

        //region init view elements
        initViews();
        //endregion
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache and drops this activity from AppState's list, so
        // finishAllActivities no longer reaches it.
        Glide.get(this).clearMemory();
        AppState.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request ended without an answer, and nothing is done.
        // Only the first result is read, as each request here asks for the single storage
        // permission.
        if (grantResults.length <= 0)
            return;
        else {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    // Request code 2992 is the storage request made by the camera button; once
                    // granted it continues exactly like CameraClickListener's granted branch.
                    case 2992:
                        AppState.currentLabel = getString(R.string.new_main);
                        Intent intent = new Intent(this, PhotoPickerActivity.class);
                        startActivity(intent);
                        toggleFabMenu();
                        break;
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (requestCode == 2992) {
                    // This check is true when the user denied but can still be asked, so the
                    // dialog offers to ask again; when false the system will not show the prompt
                    // again, so the user is sent to this app's settings page instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery));
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2992);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery_settings));
                        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package" URI with this app's package name makes the settings
                                // screen open on this app's details.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 2992);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when some code set the flag, and resets it so the next resume does not
        // reload again.
        if (shouldRefresh) {
            new LoadEntriesTask().execute();
            shouldRefresh = false;
        }
        // The background is reloaded only when AppState's index differs from the one shown, e.g.
        // after it changed while this screen was stopped, using the same "bg_" lookup as onCreate.
        if (backgroundIndex != AppState.getInstance().backgroundIndex) {
            backgroundIndex = AppState.getInstance().backgroundIndex;
            ImageView background = (ImageView) findViewById(R.id.background);
            String backgroundDrawableId = "bg_" + backgroundIndex;
            int resourceId = this.getResources().getIdentifier(backgroundDrawableId, "drawable", this.getPackageName());
            if (background != null) {
                try {
                    Glide.with(this)
                            .load(resourceId)
                            .into(background);
                } catch (Exception e) {

                } catch (OutOfMemoryError r) {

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

    //endregion

    //region click listeners
    class FabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            toggleFabMenu();
        }
    }

    class CameraClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Storage permission is checked first; without it the request goes out with code 2992
            // and the flow resumes in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2992);
            } else {
                // AppState.currentLabel is set before the photo picker opens, and toggleFabMenu
                // runs afterwards to close the menu the tap came from.
                AppState.currentLabel = getString(R.string.new_main);
                Intent intent = new Intent(MainActivity.this, PhotoPickerActivity.class);
                startActivity(intent);
                toggleFabMenu();
            }
        }
    }

    class NewEntryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MainActivity.this, EntryEditorActivity.class);
            // The editor is opened with the extra MODE set to 1, then the menu is toggled closed.
            intent.putExtra("MODE", 1);
            startActivity(intent);
            toggleFabMenu();
        }
    }

    class CustomizeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MainActivity.this, CustomizeActivity.class);
            // REORDER_TO_FRONT brings an existing instance of the screen forward instead of
            // stacking a second copy; the statistics and settings buttons use the same flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    class StatisticsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MainActivity.this, StatisticsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    class SettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    class TextToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The flipped value is saved at once with apply, which writes in the background, and
            // every row is rebound so the change shows without a reload.
            textOn = !textOn;
            SharedPreferences sharedPref = getSharedPreferences("SORT", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(getString(R.string.TextOn), textOn);
            editor.apply();
            entryAdapter.notifyDataSetChanged();
        }
    }

    class SortClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
            builder.setTitle(R.string.sortText);
            String[] orders = new String[]{getString(R.string.dateDescending), getString(R.string.dateAscending)};
            // The current sortOrder is checked in advance; no item listener is given, so the
            // choice is read from the list view only when OK is pressed.
            builder.setSingleChoiceItems(orders, sortOrder, null);
            builder.setPositiveButton(getString(R.string.ok), new SortDialogListener());
            Dialog dialog = builder.create();
            dialog.show();
        }

        class SortDialogListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) dialogInterface;
                ListView listView = dialog.getListView();
                // Reads the checked row: 0 for date descending, 1 for date ascending. Dismissing
                // the dialog without OK never reaches here, so sortOrder stays as it was.
                int checked = listView.getCheckedItemPosition();
                if (sortOrder != checked) {
                    sortOrder = checked;
                }
                // The list is reloaded even when the order is unchanged, and the choice is saved
                // under the Sort key so initViews restores it next time.
                if (DiaryApplication.database != null)
                    new LoadEntriesTask().execute("");
                SharedPreferences sharedPref = getSharedPreferences("SORT", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(getString(R.string.Sort), sortOrder);
                editor.apply();
            }
        }
    }

    //endregion

    //region async tasks
    private class LoadEntriesTask extends AsyncTask<String, Integer, String> {
        // The task keeps its list until onPostExecute, so a search that runs in between can't
        // replace it.
        List<DiaryEntry> loaded;

        /**
         * sortOrder is read when the task runs, not when it is created, so a change made between
         * those two moments is used.
         */
        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread and loads the list from the chosen query. onPostExecute puts
            // it in the entries field.
            if (sortOrder == 0)
                loaded = DiaryApplication.database.diaryDao().getAllByDateDesc();
            else
                loaded = DiaryApplication.database.diaryDao().getAllByDateAsc();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            entries = loaded;
            // entryIds is rebuilt from the loaded list, in the same order, from each entry's uid.
            // Search results leave it unchanged.
            AppState.getInstance().entryIds.clear();
            for (DiaryEntry entry : entries) {
                AppState.getInstance().entryIds.add(entry.getUid());
            }
            // onPostExecute already runs on the UI thread, so runOnUiThread runs the updater
            // immediately rather than posting it.
            runOnUiThread(new EntriesUpdater());
        }

        class EntriesUpdater implements Runnable {
            @Override
            public void run() {
                // The adapter check covers a result arriving when initViews has not built one.
                if (entryAdapter != null) {
                    entryAdapter.setEntries(entries);
                }
            }
        }
    }

    private class SearchEntriesTask extends AsyncTask<String, Integer, String> {
        List<DiaryEntry> found;

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the %-wrapped pattern from onQueryTextChange; no other argument is
            // read.
            found = DiaryApplication.database.diaryDao().searchByDescription(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Search results replace entries just as a full load does, and stay shown until the
            // next load or search replaces them.
            entries = found;
            runOnUiThread(new SearchResultsUpdater());
        }

        class SearchResultsUpdater implements Runnable {
            @Override
            public void run() {
                if (entryAdapter != null) {
                    entryAdapter.setEntries(entries);
                }
            }
        }
    }
    //endregion
}
