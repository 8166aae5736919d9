package fortune.lovediary.mylovediary;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import fortune.lovediary.mylovediary.Helpers.AppState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CustomizeTest extends AppTest {

    /** The app background and card colour chosen in Customize are stored, and the screens use them. */
    @Test
    public void backgroundAndCardColourAreStoredAndUsed() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.customizeButton);
        Activity customize = follow(main);

        click(customize, R.id.background_card);
        Activity backgrounds = follow(customize);
        RecyclerView rows = (RecyclerView) backgrounds.findViewById(R.id.bg_recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.card_view).performClick();
        click(backgrounds, R.id.saveButton);
        assertTrue(backgrounds.isFinishing());

        // The next screen opens on the new background.
        click(customize, R.id.card_background_card);
        Activity colors = follow(customize);
        assertEquals(3, colors.getIntent().getIntExtra("background_index", -1));
        // The colour under the finger: three quarters across the hue field is violet, half way down half
        // saturated, at the lightness of the default card colour the picker opened on.
        View field = colors.findViewById(R.id.color_picker_view);
        field.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        field.layout(0, 0, 600, 600);
        field.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 450, 300, 0));
        click(colors, R.id.saveButton);
        assertTrue(colors.isFinishing());
        float[] hsv = new float[3];
        Color.colorToHSV(app.getResources().getColor(R.color.buttonBackground), hsv);
        int violet = Color.HSVToColor(new float[] { 270f, 0.5f, hsv[2] });

        SharedPreferences theme = app.getSharedPreferences("THEME", 0);
        assertEquals(3, theme.getInt("app_bg", -1));
        assertEquals(violet, theme.getInt("app_button_color", 0));
        // The next start of the app takes both from there, and a screen shows its cards in the colour.
        AppState.getInstance().backgroundIndex = 0;
        AppState.getInstance().cardColor = Integer.MIN_VALUE;
        app.onCreate();
        assertEquals(3, AppState.getInstance().backgroundIndex);
        Activity settings = start(SettingsActivity.class);
        assertEquals(violet, ((CardView) settings.findViewById(R.id.securityCard)).getCardBackgroundColor().getDefaultColor());
    }
}
