/*
 * Tests that the entry editor creates, changes and deletes diary entries, driving the main list
 * and the editor through the AppTest helpers and checking the outcome directly in the database
 * through DiaryDao. The store helper puts entries into the database without any screen.
 * openFirstCard lays the list out so its first row exists and clicks that row. The rows helper
 * counts the items the list's adapter holds. Every test reads and writes the one database held in
 * DiaryApplication's static field.
 */
package fortune.lovediary.mylovediary.EntryEditor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import fortune.lovediary.mylovediary.AppTest;
import fortune.lovediary.mylovediary.Database.DiaryDao;
import fortune.lovediary.mylovediary.Database.DiaryEntry;
import fortune.lovediary.mylovediary.DiaryApplication;
import fortune.lovediary.mylovediary.MainActivity;
import fortune.lovediary.mylovediary.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class EntryEditorTest extends AppTest {

    /**
     * The database is looked up again on each call, so helpers and assertions all see the same
     * instance the app uses.
     */
    static DiaryDao dao() {
        return DiaryApplication.database.diaryDao();
    }

    /** Stores a text entry and returns its uid. */
    static int store(String text) {
        DiaryEntry entry = new DiaryEntry();
        entry.setDescription(text);
        entry.setExtraImageUrls(new ArrayList<String>());
        entry.setFont(1);
        // Stored entries are dated at the epoch, so any entry dated later sorts ahead of them in
        // getAllByDateDesc, which the third test relies on.
        entry.setDate(new Date(0));
        dao().insert(entry);
        // The uid is taken from the last row of getAll, so this relies on getAll listing the
        // newest insert last.
        List<DiaryEntry> all = dao().getAll();
        return all.get(all.size() - 1).getUid();
    }

    static int rows(Activity main) {
        // This counts the adapter's items rather than laid-out children, so it needs no layout
        // pass.
        return ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** Clicks the list's first card and opens the editor it starts. */
    static Activity openFirstCard(Activity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // A measure spec of 0 is UNSPECIFIED with size 0; measuring and then laying out at
        // 1080x1920 makes the RecyclerView create its row views, without which getChildAt(0) would
        // be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        return follow(main);
    }

    @Test
    public void newTextEntryIsSavedAndListed() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.floatingActionButton);
        click(main, R.id.textActionButton);
        Activity editor = follow(main);
        ((EditText) editor.findViewById(R.id.entry_text)).setText("first walk");
        click(editor, R.id.saveButton);
        assertEquals("first walk", dao().getAll().get(0).getDescription());
        // The screen followed from the editor after saving is the list, and it now shows the
        // single entry.
        assertEquals(1, rows(follow(editor)));
    }

    @Test
    public void storedEntryOpensFromListToChangeOrDelete() throws Exception {
        store("old text");
        Activity editor = openFirstCard(start(MainActivity.class));
        EditText text = editor.findViewById(R.id.entry_text);
        assertEquals("old text", text.getText().toString());
        text.setText("new text");
        click(editor, R.id.saveButton);
        // The stored row's text is replaced, so the editor opened from the card edits that entry.
        assertEquals("new text", dao().getAll().get(0).getDescription());

        // Delete asks first: "no" keeps the entry, "yes" removes it.
        editor = openFirstCard(follow(editor));
        click(editor, R.id.deleteButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative button, the one stored entry is still present.
        idle();
        assertEquals(1, dao().getAll().size());
        // The same editor is still open after the refusal, so delete can be pressed a second time.
        click(editor, R.id.deleteButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, dao().getAll().size());
        // The list reached after deleting shows no rows.
        assertEquals(0, rows(follow(editor)));
    }

    @Test
    public void saveUpdatesStoredEntryAndInsertsNewOneEmptyTextIncluded() throws Exception {
        int kept = store("kept");
        int cleared = store("to clear");
        // With MODE 1 and an id, the editor loads that stored entry.
        Intent open = new Intent(app, EntryEditorActivity.class).putExtra("MODE", 1).putExtra("id", cleared);
        EntryEditorActivity editor = start(EntryEditorActivity.class, open);
        editor.textEditor.setText("");
        click(editor, R.id.saveButton);
        // There are still two rows, so saving the emptied text updated the entry in place instead
        // of inserting one.
        assertEquals(2, dao().getAll().size());
        // Empty text is stored as an empty string, not skipped.
        assertEquals("", dao().getById(cleared).getDescription());
        assertEquals("kept", dao().getById(kept).getDescription());

        // Without an id the editor makes a new entry; saved untouched, its text is empty.
        editor = start(EntryEditorActivity.class, new Intent(app, EntryEditorActivity.class).putExtra("MODE", 1));
        click(editor, R.id.saveButton);
        List<DiaryEntry> all = dao().getAllByDateDesc();
        // The editor without an id inserted a third row.
        assertEquals(3, all.size());
        // The newest entry comes first, and the two stored ones are dated at the epoch, so index 0
        // is the entry the editor just made.
        assertEquals("", all.get(0).getDescription());
    }
}
