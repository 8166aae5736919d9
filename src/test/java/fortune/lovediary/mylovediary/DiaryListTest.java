package fortune.lovediary.mylovediary;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import fortune.lovediary.mylovediary.Database.DiaryEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DiaryListTest extends AppTest {

    /** Stores an entry dated the first of the month in 2020 and returns the date as its card shows it. */
    static String store(String text, int month) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2020, month, 1);
        DiaryEntry entry = new DiaryEntry();
        entry.setDescription(text);
        entry.setExtraImageUrls(new ArrayList<String>());
        entry.setDate(day.getTime());
        DiaryApplication.database.diaryDao().insert(entry);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day.getTime());
    }

    /** The dates on the list's cards, top to bottom. */
    static List<String> shown(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            dates.add(((TextView) list.getChildAt(i).findViewById(R.id.dateViewText)).getText().toString());
        }
        return dates;
    }

    @Test
    public void listSortsSearchesAndKeepsChoices() {
        String jan = store("rain at noon", 0), feb = store("sunny walk", 1), mar = store("more rain", 2);
        MainActivity main = start(MainActivity.class);
        assertEquals(Arrays.asList(mar, feb, jan), shown(main));

        // "Oldest first" in the sort dialog.
        click(main, R.id.sortButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().setItemChecked(1, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(jan, feb, mar), shown(main));

        // Search as you type; closing the search shows the whole list again.
        click(main, R.id.searchButton);
        main.searchView.setQuery("walk", false);
        idle();
        assertEquals(Arrays.asList(feb), shown(main));
        main.searchView.findViewById(R.id.search_close_btn).performClick();
        idle();
        assertEquals(Arrays.asList(jan, feb, mar), shown(main));

        // The sort order and the text toggle outlive the screen.
        click(main, R.id.textButton);
        MainActivity again = start(MainActivity.class);
        assertEquals(Arrays.asList(jan, feb, mar), shown(again));
        assertFalse(again.textOn);
    }

    @Test
    public void searchFindsTextAnywhereNewestFirst() {
        String jan = store("rain at noon", 0);
        store("sunny walk", 1);
        String mar = store("more rain", 2);
        // The stored "oldest first" does not apply to search results.
        app.getSharedPreferences("SORT", 0).edit().putInt(app.getString(R.string.Sort), 1).commit();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.searchButton);
        main.searchView.setQuery("rain", false);
        idle();
        assertEquals(Arrays.asList(mar, jan), shown(main));
    }
}
