package fortune.lovediary.mylovediary.EntryEditor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import fortune.lovediary.mylovediary.Customization.BackgroundsActivity;
import fortune.lovediary.mylovediary.Customization.CardsActivity;
import fortune.lovediary.mylovediary.Customization.EmotionsActivity;
import fortune.lovediary.mylovediary.Customization.PredefinedTextActivity;
import fortune.lovediary.mylovediary.Customization.TextStyleActivity;
import fortune.lovediary.mylovediary.Database.DiaryEntry;
import fortune.lovediary.mylovediary.DiaryApplication;
import fortune.lovediary.mylovediary.Helpers.AppState;
import fortune.lovediary.mylovediary.Helpers.LocaleContextWrapper;
import fortune.lovediary.mylovediary.MainActivity;
import fortune.lovediary.mylovediary.R;
import fortune.lovediary.mylovediary.adapter.ExtraImagesAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen that writes a new diary entry or changes a stored one. It shows the entry as its card
 * does, opens the pickers that style it, and saves or deletes it before going back to the list.
 */
public class EntryEditorActivity extends AppCompatActivity {

    // The request codes tell the pickers' answers apart in onActivityResult.
    static final int BACKGROUND_REQUEST_CODE = 3001;
    static final int CARD_REQUEST_CODE = 3002;
    static final int EMOTION_REQUEST_CODE = 3003;
    static final int TEXT_STYLE_REQUEST_CODE = 3004;
    static final int PREDEFINED_TEXT_REQUEST_CODE = 3005;

    DiaryEntry entry;
    ImageView backgroundView;
    ImageView cardView;
    ImageView emotionView;
    ImageView mainImageView;
    EditText textEditor;
    RecyclerView recyclerView;
    ExtraImagesAdapter extraImagesAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language wraps the context before it is attached, so every resource this
        // screen loads resolves in it. "en" is used when nothing has been saved.
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_editor);
        backgroundView = (ImageView) findViewById(R.id.background);
        cardView = (ImageView) findViewById(R.id.card_background);
        emotionView = (ImageView) findViewById(R.id.emotion_image);
        mainImageView = (ImageView) findViewById(R.id.main_image);
        textEditor = (EditText) findViewById(R.id.entry_text);
        recyclerView = (RecyclerView) findViewById(R.id.extra_images_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // An "id" opens that stored entry, which is read off the UI thread and shown when loaded.
        if (getIntent().hasExtra("id")) {
            new LoadEntryTask().execute(getIntent().getIntExtra("id", 0));
        } else {
            // Only a stored entry can be deleted.
            findViewById(R.id.deleteButton).setVisibility(View.GONE);
            // A new entry starts from the values the first entry uses, with the app's current
            // background and no text. Its uid stays 0, which marks it as not yet stored. The
            // "url" extra is the picture CropActivity made for a photo entry, null otherwise.
            entry = new DiaryEntry();
            entry.setMainImageUrl(getIntent().getStringExtra("url"));
            entry.setExtraImageUrls(new ArrayList<String>());
            entry.setBackground(AppState.getInstance().backgroundIndex);
            entry.setCardBackground(getResources().getInteger(R.integer.firstEntryCardBackgroundIndex));
            entry.setEmotion(getResources().getInteger(R.integer.firstEntryEmotionIndex));
            entry.setFont(getResources().getInteger(R.integer.firstEntryFontIndex));
            entry.setSize((float) (getResources().getInteger(R.integer.firstEntrySize)));
            entry.setColor(ResourcesCompat.getColor(getResources(), R.color.textColorApp, null));
            entry.setDate(Calendar.getInstance().getTime());
            entry.setDescription("");
            showEntry();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CropActivity leaves a picture chosen through this screen in the "IMAGE" preferences.
        // A stored entry is shown before its picker can be reached, so entry is only null while
        // it loads, and then nothing can be waiting.
        if (entry == null)
            return;
        SharedPreferences preferences = getSharedPreferences("IMAGE", MODE_PRIVATE);
        String addedPath = preferences.getString(getString(R.string.new_add), null);
        String mainPath = preferences.getString(getString(R.string.edit_main), null);
        if (addedPath != null) {
            entry.getExtraImageUrls().add(addedPath);
            extraImagesAdapter.notifyDataSetChanged();
        }
        if (mainPath != null) {
            entry.setMainImageUrl(mainPath);
            Glide.with(this).load(mainPath).into(mainImageView);
        }
        // The keys are removed so that each picture is taken once.
        preferences.edit().remove(getString(R.string.new_add)).remove(getString(R.string.edit_main)).apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The text style picker answers RESULT_OK with its choice in extras keyed by those
        // strings. The other pickers answer with the chosen index as the result code, and with
        // RESULT_OK (-1) when nothing was chosen.
        if (requestCode == TEXT_STYLE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                entry.setColor(data.getIntExtra(getString(R.string.TextColorCustom), entry.getColor()));
                entry.setSize(data.getFloatExtra(getString(R.string.TextSizeCustom), entry.getSize()));
                entry.setFont(data.getIntExtra(getString(R.string.FontCustom), entry.getFont()));
                showTextStyle();
            }
        } else if (resultCode != RESULT_OK) {
            switch (requestCode) {
                case BACKGROUND_REQUEST_CODE:
                    entry.setBackground(resultCode);
                    showDrawable("bg_" + resultCode, backgroundView);
                    break;
                case CARD_REQUEST_CODE:
                    entry.setCardBackground(resultCode);
                    showDrawable("card_" + resultCode, cardView);
                    break;
                case EMOTION_REQUEST_CODE:
                    entry.setEmotion(resultCode);
                    showDrawable("emotion_" + resultCode, emotionView);
                    break;
                case PREDEFINED_TEXT_REQUEST_CODE:
                    // The chosen sentence replaces the text, which is saved from the EditText.
                    textEditor.setText(getResources().getStringArray(R.array.predefinedSentences)[resultCode]);
                    break;
            }
        }
    }

    /**
     * Loads a drawable by name, as the cards do, so "card_" + 2 shows card_2. getIdentifier gives
     * 0 when no drawable has that name.
     */
    void showDrawable(String name, ImageView view) {
        int resourceId = getResources().getIdentifier(name, "drawable", getPackageName());
        Glide.with(this).load(resourceId).into(view);
    }

    void showTextStyle() {
        // Font assets are named by index, so index 3 loads "font/font3.ttf".
        textEditor.setTextColor(entry.getColor());
        textEditor.setTextSize(entry.getSize());
        textEditor.setTypeface(Typeface.createFromAsset(getAssets(), "font/font" + entry.getFont() + ".ttf"));
    }

    /**
     * Shows the entry and only then wires the controls, so none of them runs before the entry
     * exists.
     */
    void showEntry() {
        showDrawable("bg_" + entry.getBackground(), backgroundView);
        showDrawable("card_" + entry.getCardBackground(), cardView);
        showDrawable("emotion_" + entry.getEmotion(), emotionView);
        // MODE 1 marks an entry without a main picture, a text entry.
        if (getIntent().getIntExtra("MODE", 0) == 1) {
            mainImageView.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(entry.getMainImageUrl()).into(mainImageView);
            mainImageView.setOnClickListener(new MainPictureClickListener());
        }
        textEditor.setText(entry.getDescription());
        showTextStyle();
        // The adapter holds the entry's own list, so a picture added to it is saved with the entry.
        extraImagesAdapter = new ExtraImagesAdapter(this, entry.getExtraImageUrls());
        recyclerView.setAdapter(extraImagesAdapter);

        findViewById(R.id.backgroundButton).setOnClickListener(new BackgroundClickListener());
        findViewById(R.id.cardButton).setOnClickListener(new CardClickListener());
        findViewById(R.id.emotionButton).setOnClickListener(new EmotionClickListener());
        findViewById(R.id.textStyleButton).setOnClickListener(new TextStyleClickListener());
        findViewById(R.id.predefinedTextButton).setOnClickListener(new PredefinedTextClickListener());
        findViewById(R.id.addPictureButton).setOnClickListener(new AddPictureClickListener());
        findViewById(R.id.saveButton).setOnClickListener(new SaveClickListener());
        findViewById(R.id.deleteButton).setOnClickListener(new DeleteClickListener());
        findViewById(R.id.backButton).setOnClickListener(new BackClickListener());
    }

    /**
     * Shows a picture of the entry in a dialog. For the main picture (main true) the dialog also
     * offers to change it through the photo picker.
     */
    public void showImageDialog(String path, boolean main) {
        ImageView pictureView = new ImageView(this);
        pictureView.setAdjustViewBounds(true);
        Glide.with(this).load(path).into(pictureView);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(pictureView);
        if (main) {
            builder.setPositiveButton(R.string.editor_change_picture, new ChangeMainPictureListener());
        }
        builder.show();
    }

    /**
     * Goes back to the list, which reloads on resume. CropActivity's finishAllActivities may have
     * closed it, so it is started: CLEAR_TOP with SINGLE_TOP reuses a running list and closes the
     * screens above it instead of stacking a second one.
     */
    void returnToList() {
        MainActivity.shouldRefresh = true;
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    //region click listeners
    class BackgroundClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Without "app_settings" the picker only returns the choice and leaves the app's
            // background alone.
            Intent intent = new Intent(EntryEditorActivity.this, BackgroundsActivity.class);
            intent.putExtra("background_index", entry.getBackground());
            startActivityForResult(intent, BACKGROUND_REQUEST_CODE);
        }
    }

    class CardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(EntryEditorActivity.this, CardsActivity.class);
            intent.putExtra("card_index", entry.getCardBackground());
            intent.putExtra("emotion_index", entry.getEmotion());
            intent.putExtra("background_index", entry.getBackground());
            startActivityForResult(intent, CARD_REQUEST_CODE);
        }
    }

    class EmotionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(EntryEditorActivity.this, EmotionsActivity.class);
            intent.putExtra("emotion_index", entry.getEmotion());
            intent.putExtra("background_index", entry.getBackground());
            startActivityForResult(intent, EMOTION_REQUEST_CODE);
        }
    }

    class TextStyleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(EntryEditorActivity.this, TextStyleActivity.class);
            intent.putExtra("background_index", entry.getBackground());
            intent.putExtra("textColor", entry.getColor());
            intent.putExtra("textSize", entry.getSize());
            intent.putExtra("textFont", entry.getFont());
            startActivityForResult(intent, TEXT_STYLE_REQUEST_CODE);
        }
    }

    class PredefinedTextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The sentences are shown in the entry's own text style.
            Intent intent = new Intent(EntryEditorActivity.this, PredefinedTextActivity.class);
            intent.putExtra("background_index", entry.getBackground());
            intent.putExtra("textColor", entry.getColor());
            intent.putExtra("textSize", entry.getSize());
            intent.putExtra("textFont", entry.getFont());
            startActivityForResult(intent, PREDEFINED_TEXT_REQUEST_CODE);
        }
    }

    class AddPictureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // With the new_add label CropActivity stores the picture for onResume instead of
            // opening a new entry.
            AppState.currentLabel = getString(R.string.new_add);
            startActivity(new Intent(EntryEditorActivity.this, PhotoPickerActivity.class));
        }
    }

    class MainPictureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showImageDialog(entry.getMainImageUrl(), true);
        }
    }

    class ChangeMainPictureListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // With the edit_main label CropActivity stores the picture for onResume as the new
            // main picture.
            AppState.currentLabel = getString(R.string.edit_main);
            startActivity(new Intent(EntryEditorActivity.this, PhotoPickerActivity.class));
        }
    }

    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The text is saved as typed, an empty one included.
            entry.setDescription(textEditor.getText().toString());
            new SaveEntryTask().execute();
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(EntryEditorActivity.this);
            builder.setMessage(R.string.editor_delete_question);
            builder.setPositiveButton(R.string.yes, new DeleteConfirmListener());
            builder.setNegativeButton(R.string.no, null);
            builder.show();
        }
    }

    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            new DeleteEntryTask().execute();
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Leaves without saving, as the system back key does.
            onBackPressed();
        }
    }
    //endregion

    //region async tasks
    private class LoadEntryTask extends AsyncTask<Integer, Void, DiaryEntry> {
        @Override
        protected DiaryEntry doInBackground(Integer... ids) {
            return DiaryApplication.database.diaryDao().getById(ids[0]);
        }

        @Override
        protected void onPostExecute(DiaryEntry result) {
            super.onPostExecute(result);
            // entry is set here on the UI thread, together with the views, so onResume never
            // sees it without its adapter.
            entry = result;
            showEntry();
        }
    }

    private class SaveEntryTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // A uid of 0 is an entry that has not been stored yet.
            if (entry.getUid() == 0)
                DiaryApplication.database.diaryDao().insert(entry);
            else
                DiaryApplication.database.diaryDao().update(entry);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            returnToList();
        }
    }

    private class DeleteEntryTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            DiaryApplication.database.diaryDao().delete(entry);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            returnToList();
        }
    }
    //endregion
}
