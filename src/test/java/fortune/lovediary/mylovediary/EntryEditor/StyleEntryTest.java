package fortune.lovediary.mylovediary.EntryEditor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import fortune.lovediary.mylovediary.AppTest;
import fortune.lovediary.mylovediary.Database.DiaryEntry;
import fortune.lovediary.mylovediary.DiaryApplication;
import fortune.lovediary.mylovediary.MainActivity;
import fortune.lovediary.mylovediary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StyleEntryTest extends AppTest {

    /** A new text entry styled through every picker is saved and listed so. */
    @Test
    public void styledTextEntryIsSavedAndListed() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.floatingActionButton);
        click(main, R.id.textActionButton);
        Activity editor = follow(main);

        Activity picker = open(editor, R.id.backgroundButton);
        tapRow(picker, R.id.bg_recyclerView, 2);
        click(picker, R.id.saveButton);
        handBack(editor, picker);
        picker = open(editor, R.id.cardButton);
        tapRow(picker, R.id.cards_recyclerView, 3);
        click(picker, R.id.saveButton);
        handBack(editor, picker);
        picker = open(editor, R.id.emotionButton);
        tapRow(picker, R.id.emotions_recyclerView, 4);
        handBack(editor, picker);

        Activity style = open(editor, R.id.textStyleButton);
        // The colour picker returns the colour under the finger: a third across its hue field is green, a quarter
        // down is 75 % saturated, at the lightness of the colour it opened on (the entry's text colour).
        Activity colors = open(style, R.id.colorButton);
        touch(colors.findViewById(R.id.color_picker_view), 200, 150);
        click(colors, R.id.saveButton);
        handBack(style, colors);
        float[] hsv = new float[3];
        Color.colorToHSV(app.getResources().getColor(R.color.textColorApp), hsv);
        int green = Color.HSVToColor(new float[] { 120f, 0.75f, hsv[2] });
        Activity fonts = open(style, R.id.fontButton);
        tapRow(fonts, R.id.recycler_view, 1);
        handBack(style, fonts);
        // Half way along the size bar is one and a half times the default size (18).
        ((SeekBar) style.findViewById(R.id.seekBarTextSize)).setProgress(50);
        click(style, R.id.saveButton);
        handBack(editor, style);

        picker = open(editor, R.id.predefinedTextButton);
        tapRow(picker, R.id.predefined_recyclerView, 2);
        handBack(editor, picker);
        click(editor, R.id.saveButton);

        Activity list = follow(editor);
        List<DiaryEntry> stored = DiaryApplication.database.diaryDao().getAll();
        assertEquals(1, stored.size());
        DiaryEntry entry = stored.get(0);
        assertEquals(2, entry.getBackground());
        assertEquals(3, entry.getCardBackground());
        assertEquals(4, entry.getEmotion());
        assertEquals(green, entry.getColor());
        assertEquals(2, entry.getFont());
        assertEquals(27f, entry.getSize(), 0.001f);
        assertEquals(app.getResources().getStringArray(R.array.predefinedSentences)[2], entry.getDescription());
        // The list shows it, its date in the chosen colour.
        RecyclerView rows = layOut(list, R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(green, ((TextView) rows.getChildAt(0).findViewById(R.id.dateViewText)).getCurrentTextColor());
    }

    /** Extra pictures and a new main picture come through the photo picker and crop, and are stored. */
    @Test
    public void picturesComeThroughPickerAndCrop() throws Exception {
        // The device has one picture, known to the media store, which names the file it keeps it in.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "beach.png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        Cursor cursor = app.getContentResolver().query(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
        cursor.moveToFirst();
        File picture = new File(cursor.getString(0));
        cursor.close();
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A photo entry, opened as CropActivity opens it with its new main picture.
        ActivityController<EntryEditorActivity> controller = Robolectric.buildActivity(EntryEditorActivity.class,
                new Intent(app, EntryEditorActivity.class).putExtra("url", picture.getPath())).setup();
        EntryEditorActivity editor = controller.get();

        click(editor, R.id.addPictureButton);
        String added = pickAndCrop(controller, R.string.new_add);
        // The added picture is listed under the entry and opens in the dialog, without the change button.
        layOut(editor, R.id.extra_images_recyclerView).getChildAt(0).findViewById(R.id.image).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // Tapping the main picture offers to change it.
        click(editor, R.id.main_image);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String main = pickAndCrop(controller, R.string.edit_main);
        assertNotEquals(added, main);
        click(editor, R.id.saveButton);

        DiaryEntry entry = DiaryApplication.database.diaryDao().getAll().get(0);
        assertEquals(main, entry.getMainImageUrl());
        assertEquals(Arrays.asList(added), entry.getExtraImageUrls());
        assertTrue(new File(added).exists());
    }

    /**
     * Back from each picker, by its back button or the phone's back key, gives the code the editor reads as
     * nothing, so the entry keeps its values; a choice of index 0 still reaches it.
     */
    @Test
    public void backFromEachPickerKeepsTheEntry() throws Exception {
        DiaryEntry stored = new DiaryEntry();
        stored.setBackground(2);
        stored.setCardBackground(3);
        stored.setEmotion(4);
        stored.setColor(0xFF336699);
        stored.setFont(2);
        stored.setSize(27f);
        stored.setDescription("kept");
        stored.setDate(new Date());
        stored.setExtraImageUrls(new ArrayList<String>());
        DiaryApplication.database.diaryDao().insert(stored);
        int id = DiaryApplication.database.diaryDao().getAll().get(0).getUid();
        Intent open = new Intent(app, EntryEditorActivity.class).putExtra("id", id).putExtra("MODE", 1);
        Activity editor = start(EntryEditorActivity.class, open);

        int[] controls = { R.id.backgroundButton, R.id.cardButton, R.id.emotionButton, R.id.textStyleButton, R.id.predefinedTextButton };
        for (int control : controls) {
            Activity picker = open(editor, control);
            click(picker, R.id.backButton);
            handBack(editor, picker);
            picker = open(editor, control);
            picker.onBackPressed();
            handBack(editor, picker);
        }
        // Back from the colour and font pickers leaves the text style as it was.
        Activity style = open(editor, R.id.textStyleButton);
        for (int control : new int[] { R.id.colorButton, R.id.fontButton }) {
            Activity picker = open(style, control);
            click(picker, R.id.backButton);
            handBack(style, picker);
            picker = open(style, control);
            picker.onBackPressed();
            handBack(style, picker);
        }
        click(style, R.id.saveButton);
        handBack(editor, style);
        click(editor, R.id.saveButton);

        List<DiaryEntry> all = DiaryApplication.database.diaryDao().getAll();
        assertEquals(1, all.size());
        DiaryEntry entry = all.get(0);
        assertEquals(2, entry.getBackground());
        assertEquals(3, entry.getCardBackground());
        assertEquals(4, entry.getEmotion());
        assertEquals(0xFF336699, entry.getColor());
        assertEquals(2, entry.getFont());
        assertEquals(27f, entry.getSize(), 0.001f);
        assertEquals("kept", entry.getDescription());

        editor = start(EntryEditorActivity.class, open);
        int[][] lists = { { R.id.backgroundButton, R.id.bg_recyclerView }, { R.id.cardButton, R.id.cards_recyclerView }, { R.id.emotionButton, R.id.emotions_recyclerView } };
        for (int[] list : lists) {
            Activity picker = open(editor, list[0]);
            tapRow(picker, list[1], 0);
            if (!picker.isFinishing()) click(picker, R.id.saveButton);
            handBack(editor, picker);
        }
        click(editor, R.id.saveButton);
        entry = DiaryApplication.database.diaryDao().getAll().get(0);
        assertEquals(0, entry.getBackground());
        assertEquals(0, entry.getCardBackground());
        assertEquals(0, entry.getEmotion());
    }

    /** White, whose value is RESULT_OK, is a colour like any other: picked, kept through the style screen, saved. */
    @Test
    public void whiteTextIsPickedAndKept() throws Exception {
        Activity editor = start(EntryEditorActivity.class);
        Activity style = open(editor, R.id.textStyleButton);
        Activity colors = open(style, R.id.colorButton);
        // Full lightness at the slider's right end, no saturation at the foot of the field.
        touch(colors.findViewById(R.id.v_lightness_slider), 600, 20);
        touch(colors.findViewById(R.id.color_picker_view), 300, 600);
        click(colors, R.id.saveButton);
        handBack(style, colors);
        click(style, R.id.saveButton);
        handBack(editor, style);
        style = open(editor, R.id.textStyleButton);
        click(style, R.id.saveButton);
        handBack(editor, style);
        click(editor, R.id.saveButton);
        assertEquals(Color.WHITE, DiaryApplication.database.diaryDao().getAll().get(0).getColor());
    }

    /** Lays a 600x600 view out and touches it at (x, y). */
    private static void touch(View view, float x, float y) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Clicks the caller's control and opens the picker it started. */
    private static Activity open(Activity caller, int control) throws Exception {
        click(caller, control);
        return follow(caller);
    }

    /** Hands the finished picker's result back to the screen that started it. */
    private static void handBack(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Measures and lays out a list so that it makes its rows. */
    private static RecyclerView layOut(Activity activity, int list) {
        RecyclerView rows = (RecyclerView) activity.findViewById(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    /** Taps the card of a picker's row. */
    private static void tapRow(Activity picker, int list, int row) {
        layOut(picker, list).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.card_view).performClick();
        idle();
    }

    /** Picks the device's picture in the photo picker the editor opened and crops it; returns the path stored for the editor under key. */
    private String pickAndCrop(ActivityController<EntryEditorActivity> editor, int key) throws Exception {
        Activity photos = follow(editor.get());
        layOut(photos, R.id.recycler_view).getChildAt(0).findViewById(R.id.image).performClick();
        Activity crop = follow(photos);
        click(crop, R.id.nextButton);
        assertTrue(crop.isFinishing());
        String path = app.getSharedPreferences("IMAGE", 0).getString(app.getString(key), null);
        assertNotNull(path);
        editor.pause().resume();
        idle();
        return path;
    }
}
