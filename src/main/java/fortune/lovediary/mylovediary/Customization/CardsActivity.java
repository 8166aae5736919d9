/*
 * Lets the user pick a card from a three-column grid while previews show a background, the card
 * and an emotion image, each a drawable named from an index passed in the intent. The card index
 * starts from "card_index", showCard updates it along with the card preview, and save returns it
 * as the result code without writing any preferences. Back and the back button both finish with
 * RESULT_OK.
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
import fortune.lovediary.mylovediary.adapter.CardsAdapter;

public class CardsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Selected card; set from the "card_index" extra, changed by showCard and returned by save.
     */
    private int cardIndex;

    /**
     * Wraps the base context with the "Language" code from the "Locale" preferences (default "en")
     * before the activity attaches, so its resources and toast text come from that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String localeCode = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase, localeCode));
    }

    /**
     * Stores the index before loading "card_<index>", so save returns the tapped card even if its
     * image fails; both Exception and OutOfMemoryError from the Glide call are swallowed.
     */
    public void showCard(int index) {

        cardIndex = index;
        ImageView image = (ImageView) findViewById(R.id.card_background);
        int resID = getResources().getIdentifier("card_" + cardIndex, "drawable", getPackageName());
        if (image != null) {
            try {
                // load the drawable resource into the image view
                Glide.with(this).load(resID).into(image);
            } catch (OutOfMemoryError e) {

            } catch (Exception e) {

            }
        }
    }

    void setupButtons() {

        findViewById(R.id.backButton).setOnClickListener(new CardCancelListener());
        findViewById(R.id.saveButton).setOnClickListener(new CardSaveListener());
    }

    class CardSaveListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The index is the result code itself: card 2 gives 2, and card 0 gives 0, the value
            // of RESULT_CANCELED, while the cancel paths send RESULT_OK (-1).
            setResult(cardIndex);
            finish();
        }
    }

    class CardCancelListener implements View.OnClickListener {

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

        // Exception and OutOfMemoryError from inflating the layout each get their own handler, and
        // both run the same steps.
        try {
            setContentView(R.layout.activity_cards);
        } catch (Exception e) {
            // RESULT_OK tells the caller that nothing was chosen. finish() does not return, so
            // both catch branches return there: without the layout there is nothing to set up.
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
            if (isFinishing()) return;
            cardIndex = getIntent().getIntExtra("card_index", 0);
            int emotionIndex = getIntent().getIntExtra("emotion_index", 0);
            ImageView bgImage = (ImageView) findViewById(R.id.bg_image);
            int bgResID = getResources().getIdentifier("bg_" + getIntent().getIntExtra("background_index", 0), "drawable", getPackageName());
            if (bgImage != null) {
                try {
                    Glide.with(this).load(bgResID).into(bgImage);
                } catch (Exception e1) {

                } catch (OutOfMemoryError e2) {

                }
            }
            ImageView cardImage = (ImageView) findViewById(R.id.card_background);
            int cardResID = getResources().getIdentifier("card_" + cardIndex, "drawable", getPackageName());
            if (cardImage != null) {
                try {
                    Glide.with(this).load(cardResID).into(cardImage);
                } catch (Exception e1) {

                } catch (OutOfMemoryError e2) {

                }
            }

            ImageView emotionImage = (ImageView) findViewById(R.id.main_image);
            int emotionID = getResources().getIdentifier("emotion_" + emotionIndex, "drawable", getPackageName());
            if (emotionImage != null) {
                try {
                    Glide.with(this).load(emotionID).into(emotionImage);
                } catch (Exception e1) {

                } catch (OutOfMemoryError e2) {

                }
            }
            recyclerView = (RecyclerView) findViewById(R.id.cards_recyclerView);
            recyclerView.setHasFixedSize(true);
            layoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CardsAdapter(this, AppState.getInstance().cardIds, cardIndex);
            recyclerView.setAdapter(adapter);
            setupButtons();
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
            if (isFinishing()) return;
            cardIndex = getIntent().getIntExtra("card_index", 0);
            int emotionIndex = getIntent().getIntExtra("emotion_index", 0);
            ImageView bgImage = (ImageView) findViewById(R.id.bg_image);
            int bgResID = getResources().getIdentifier("bg_" + getIntent().getIntExtra("background_index", 0), "drawable", getPackageName());
            if (bgImage != null) {
                Glide.with(this).load(bgResID).into(bgImage);
            }
            ImageView cardImage = (ImageView) findViewById(R.id.card_background);
            int cardResID = getResources().getIdentifier("card_" + cardIndex, "drawable", getPackageName());
            if (cardImage != null) {
                Glide.with(this).load(cardResID).into(cardImage);
            }

            ImageView emotionImage = (ImageView) findViewById(R.id.main_image);
            int emotionID = getResources().getIdentifier("emotion_" + emotionIndex, "drawable", getPackageName());
            if (emotionImage != null) {
                Glide.with(this).load(emotionID).into(emotionImage);
            }
            recyclerView = (RecyclerView) findViewById(R.id.cards_recyclerView);
            recyclerView.setHasFixedSize(true);
            layoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CardsAdapter(this, AppState.getInstance().cardIds, cardIndex);
            recyclerView.setAdapter(adapter);
            setupButtons();
        }
        // This runs once the layout is inflated. A missing extra means index 0 for the card, the
        // emotion and the background.
        cardIndex = getIntent().getIntExtra("card_index", 0);
        // With card_index 2, emotion_index 5 and background_index 1, the drawables looked up are
        // "card_2", "emotion_5" and "bg_1"; getIdentifier gives 0 for a name with no drawable.
        int emotionIndex = getIntent().getIntExtra("emotion_index", 0);
        ImageView bgImage = (ImageView) findViewById(R.id.bg_image);
        // The background index goes straight from the extra into the name and is kept in no field,
        // because nothing on this screen changes it.
        int bgResID = getResources().getIdentifier("bg_" + getIntent().getIntExtra("background_index", 0), "drawable", getPackageName());
        if (bgImage != null) {
            Glide.with(this).load(bgResID).into(bgImage);
        }
        ImageView cardImage = (ImageView) findViewById(R.id.card_background);
        int cardResID = getResources().getIdentifier("card_" + cardIndex, "drawable", getPackageName());
        if (cardImage != null) {
            Glide.with(this).load(cardResID).into(cardImage);
        }

        ImageView emotionImage = (ImageView) findViewById(R.id.main_image);
        // The emotion drawable is shown in the main_image view, between the background and card
        // layers set above.
        int emotionID = getResources().getIdentifier("emotion_" + emotionIndex, "drawable", getPackageName());
        if (emotionImage != null) {
            Glide.with(this).load(emotionID).into(emotionImage);
        }
        // The grid has three columns. The adapter gets the card id list from AppState and the
        // starting card index.
        recyclerView = (RecyclerView) findViewById(R.id.cards_recyclerView);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip relayout of the whole view.
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CardsAdapter(this, AppState.getInstance().cardIds, cardIndex);
        recyclerView.setAdapter(adapter);
        // Buttons are wired last, once cardIndex holds the starting value, so saving without
        // tapping a card returns the index that came in.
        setupButtons();
    }

    @Override
    protected void onDestroy() {
        // Glide.get returns the app-wide instance, so this empties Glide's whole memory cache
        // before the activity is torn down.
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
