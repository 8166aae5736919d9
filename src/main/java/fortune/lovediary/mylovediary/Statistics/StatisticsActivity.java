/*
 * Shows totals for the whole diary: how many entries, how many pictures, the top three emotions,
 * and the most used background, card and colour. `onCreate` builds the screen and paints the
 * chosen app background. It then starts `LoadStatisticsTask`, which does the query and
 * `computeStatistics` off the UI thread. `updateViews` then shows the results on the UI thread.
 * The fields double as shared state between those two threads, with -1 (or `Integer.MIN_VALUE` for
 * colour) meaning no value. `onResume` repaints the background if `AppState` changed it and
 * reloads the figures.
 */
package fortune.lovediary.mylovediary.Statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.CustomizeActivity;
import fortune.lovediary.mylovediary.Database.DiaryEntry;
import fortune.lovediary.mylovediary.DiaryApplication;
import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.MainActivity;
import fortune.lovediary.mylovediary.R;
import fortune.lovediary.mylovediary.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StatisticsActivity extends Activity {

    /**
     * Filled from the DAO on each load, and read only by `computeStatistics`.
     */
    protected List<DiaryEntry> entries;
    /**
     * The three indices are positions in the count list given to `rankTopThree`, not the emotion
     * values themselves; -1 means no such rank.
     */
    int entryCount, pictureCount, maxIndex, secondIndex, thirdIndex;
    TextView entriesText, picturesText;
    /**
     * Colour uses `Integer.MIN_VALUE` as its empty marker because -1 is a real ARGB colour (opaque
     * white), while the drawable numbers use -1.
     */
    int topBackground = -1, topCard = -1, topColor = Integer.MIN_VALUE,
            topEmotion = -1, secondEmotion = -1, thirdEmotion = -1;
    View colorView;
    ImageView emotionImage, backgroundImage, cardImage;
    /**
     * Set on the worker thread and read in `onPostExecute`, which picks between the error toast
     * and `updateViews`.
     */
    boolean loadFailed = false;
    private int backgroundIndex;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved language before `super` runs, so every resource
        // and string this activity loads resolves in that language; "en" is used when nothing was
        // saved.
        SharedPreferences sharedPref = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String lang = sharedPref.getString("Language", "en");
        super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase, lang));
    }

    /**
     * Counts decimal digits by repeated division, e.g. 1234 → 123 → 12 → 1 → 0 gives 4; zero is
     * treated as one digit.
     */
    int digitCount(int number) {
        if (number == 0) return 1;
        number = Math.abs(number);
        int digits = 0;
        while (number > 0) {
            number = number / 10;
            digits++;
        }
        return digits;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_statistics);

        } catch (Exception e) {
            // If the layout can't be inflated, the activity closes at once; the return keeps
            // `bindViews` from looking up views that were never created.
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Registered here and removed in `onDestroy`, so the two calls must stay paired.
        AppState.getInstance().addActivity(this);

        bindViews();

        //Determine background
        backgroundIndex = AppState.getInstance().backgroundIndex;
        ImageView background = (ImageView) this.findViewById(R.id.background);
        // Resolves a drawable named "bg_" plus the index at run time; an unknown name gives 0 from
        // `getIdentifier`.
        int backgroundDrawable = getResources().getIdentifier("bg_" + backgroundIndex, "drawable", getPackageName());
        if (background != null) {
            Glide.with(this)
                    .load(backgroundDrawable)
                    .into(background);
        }

        // Loading runs in the background; the views show layout defaults until `onPostExecute`
        // fills them.
        new LoadStatisticsTask().execute();
    }

    void bindViews() {
        emotionImage = (ImageView) this.findViewById(R.id.emoOne);
        backgroundImage = (ImageView) this.findViewById(R.id.backgroundImage);
        cardImage = (ImageView) this.findViewById(R.id.cardImage);
        colorView = this.findViewById(R.id.colorImageView);
        entriesText = (TextView) this.findViewById(R.id.numberOfEntriesText);
        picturesText = (TextView) this.findViewById(R.id.numberOfPicturesText);
        View homeButton = this.findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new HomeClickListener());
        View customizeButton = this.findViewById(R.id.customizeButton);
        customizeButton.setOnClickListener(new CustomizeClickListener());
        View settingsButton = this.findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(new SettingsClickListener());
    }

    /**
     * Keeps the three largest counts seen so far, shifting ranks down when a bigger one arrives,
     * e.g. [2,5,3] ends with `maxIndex` 1, `secondIndex` 2, `thirdIndex` 0. Comparisons are
     * strict, so on a tie the earlier index ranks higher: [4,4] gives `maxIndex` 0 and
     * `secondIndex` 1. The callers must reset the indices first, since unfilled ranks are left as
     * they were.
     */
    void rankTopThree(ArrayList<Integer> allTotals) {
        int first = Integer.MIN_VALUE, second = Integer.MIN_VALUE, third = Integer.MIN_VALUE;
        for (int i = 0; i < allTotals.size(); i++) {
            if (allTotals.get(i) > first) {
                thirdIndex = secondIndex;
                secondIndex = maxIndex;
                third = second;
                second = first;
                first = allTotals.get(i);
                maxIndex = i;
            } else if (allTotals.get(i) > second) {
                thirdIndex = secondIndex;
                third = second;
                second = allTotals.get(i);
                secondIndex = i;
            } else if (allTotals.get(i) > third) {
                third = allTotals.get(i);
                thirdIndex = i;
            }
        }
    }

    /**
     * Counts each distinct value with `Collections.frequency`, then maps count positions back to
     * values through the same set's `toArray`, whose order matches the loop that built the counts.
     * For example, if the set iterates 1,2,3 over emotions [3,1,3,2,3,1], the counts are [2,1,3],
     * so `topEmotion` is 3, `secondEmotion` 1 and `thirdEmotion` 2.
     */
    public void computeStatistics() {
        pictureCount = 0;
        List<Integer> emotions, backgrounds, cards, colors;
        emotions = new ArrayList<>();
        backgrounds = new ArrayList<>();
        cards = new ArrayList<>();
        colors = new ArrayList<>();
        entryCount = entries.size();
        resetIndices();
        for (DiaryEntry entry : entries) {
            emotions.add(entry.getEmotion());

            backgrounds.add(entry.getBackground());
            cards.add(entry.getCardBackground());

            colors.add(entry.getColor());

            // An entry adds one for a non-null main image plus the size of its extra image list,
            // e.g. a main image and two extras add 3.
            pictureCount += (entry.getMainImageUrl() == null ? 0 : 1);
            pictureCount += (entry.getExtraImageUrls() == null ? 0 : entry.getExtraImageUrls().size());
        }
        Set<Integer> distinctValues = new HashSet<>(emotions);
        ArrayList<Integer> valueCounts = new ArrayList<>();

        for (int i : distinctValues) {
            valueCounts.add(Collections.frequency(emotions, i));
        }
        rankTopThree(valueCounts);
        Object[] distinctValuesArray = distinctValues.toArray();
        // With fewer distinct emotions than ranks, the lower indices stay -1; these size checks
        // keep them from being used as array positions.
        if (valueCounts.size() > 0)
            topEmotion = (Integer) distinctValuesArray[maxIndex];
        if (valueCounts.size() > 1)
            secondEmotion = (Integer) distinctValuesArray[secondIndex];
        if (valueCounts.size() > 2)
            thirdEmotion = (Integer) distinctValuesArray[thirdIndex];

        resetIndices();
        // An empty diary has no top background, card or colour, so they keep their defaults.
        if (entryCount == 0)
            return;

        // topBackground
        distinctValues = new HashSet<>(backgrounds);
        valueCounts = new ArrayList<>();

        for (int i : distinctValues) {
            valueCounts.add(Collections.frequency(backgrounds, i));
        }
        // indexOf returns the first position holding the highest count, matching the set's
        // iteration order. Collections.max needs at least one entry, which the guard above ensures.
        topBackground = (Integer) distinctValues.toArray()[valueCounts.indexOf(Collections.max(valueCounts))];

        // topCard
        distinctValues = new HashSet<>(cards);
        valueCounts = new ArrayList<>();
        for (int i : distinctValues) {
            valueCounts.add(Collections.frequency(cards, i));
        }
        topCard = (Integer) distinctValues.toArray()[valueCounts.indexOf(Collections.max(valueCounts))];
        // topColor
        distinctValues = new HashSet<>(colors);
        valueCounts = new ArrayList<>();
        for (int i : distinctValues) {
            valueCounts.add(Collections.frequency(colors, i));
        }
        topColor = (Integer) distinctValues.toArray()[valueCounts.indexOf(Collections.max(valueCounts))];

    }

    void resetIndices() {
        maxIndex = -1;
        secondIndex = -1;
        thirdIndex = -1;
    }

    /**
     * Shrinks a counter's text as its digit count grows so it fits its space: 1–2 digits keep the
     * layout size, 3 use 34, 4 use 26, 5 use 22, and anything longer uses 18 (all in sp).
     */
    private void updateViews() {
        switch (digitCount(entryCount)) {
            case 1:
            case 2:
                break;
            case 3:
                entriesText.setTextSize(34);
                break;
            case 4:
                entriesText.setTextSize(26);
                break;
            case 5:
                entriesText.setTextSize(22);
                break;
            default:
                entriesText.setTextSize(18);
        }
        entriesText.setText(String.valueOf(entryCount));
        switch (digitCount(pictureCount)) {
            case 1:
            case 2:
                break;
            case 3:
                picturesText.setTextSize(34);
                break;
            case 4:
                picturesText.setTextSize(26);
                break;
            case 5:
                picturesText.setTextSize(22);
                break;
            default:
                picturesText.setTextSize(18);
        }
        picturesText.setText(String.valueOf(pictureCount));
        // Skipped while no colour has been found, leaving the layout's colour in place.
        if (topColor != Integer.MIN_VALUE)
            colorView.setBackgroundColor(topColor);

        if (topEmotion != -1) {
            // A failure loading the emotion image is swallowed, so the rest of the screen still
            // shows.
            try {
                Glide.with(this)
                        .load(getResources().getIdentifier("emotion_" + topEmotion, "drawable", getPackageName()))
                        .into(emotionImage);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
        }
        if (topBackground != -1) {
            Glide.with(this)
                    .load(getResources().getIdentifier("bg_" + topBackground, "drawable", getPackageName()))
                    .thumbnail(0.2f)
                    .into(backgroundImage);
        }
        if (topCard != -1) {
            Glide.with(this)
                    .load(getResources().getIdentifier("card_" + topCard, "drawable", getPackageName()))
                    .thumbnail(0.5f)
                    .into(cardImage);
        }

    }

    /**
     * `doInBackground` runs the database read and the counting off the UI thread; `onPostExecute`
     * runs on the UI thread, which is why only it touches views. The String result is always null
     * and is not used.
     */
    private class LoadStatisticsTask extends AsyncTask<String, Object, String> {
        @Override
        protected String doInBackground(String... params) {
            // Each load starts afresh, so an earlier failure doesn't hide the figures of this one.
            loadFailed = false;
            try {
                entries = DiaryApplication.database.diaryDao().getAll();
                computeStatistics();
            } catch (Exception e) {
                loadFailed = true;
            } catch (OutOfMemoryError e) {
                loadFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (loadFailed)
            Toast.makeText(StatisticsActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            else
                updateViews();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(StatisticsActivity.this, MainActivity.class);
        // Without calling super, back doesn't finish this screen; it brings an existing
        // `MainActivity` forward, or starts one, and leaves this activity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints only when the stored background index differs from the one last shown, e.g.
        // after it was changed on the customize screen.
        if (backgroundIndex != AppState.getInstance().backgroundIndex) {
            backgroundIndex = AppState.getInstance().backgroundIndex;
            ImageView background = (ImageView) findViewById(R.id.background);
            int backgroundDrawable = getResources().getIdentifier("bg_" + backgroundIndex, "drawable", getPackageName());
            if (background != null) {
                try {
                    Glide.with(this)
                            .load(backgroundDrawable)
                            .into(background);
                } catch (Exception e) {
                    new LoadStatisticsTask().execute();
                } catch (OutOfMemoryError e) {
                    new LoadStatisticsTask().execute();
                }
            }
        }
        // Reloads on every resume so entries added elsewhere show up in the totals.
        new LoadStatisticsTask().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases Glide's in-memory image cache before unregistering from `AppState`.
        Glide.get(this).clearMemory();
        AppState.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Each of the three listeners opens its screen with `FLAG_ACTIVITY_REORDER_TO_FRONT`, so an
     * instance already in the task is brought forward instead of a second one being created.
     */
    class HomeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(StatisticsActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    class CustomizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(StatisticsActivity.this, CustomizeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    class SettingsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(StatisticsActivity.this, SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }
}
