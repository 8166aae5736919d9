/*
 * Stores an entry with no date and two extra picture paths, reads it back by its stored uid, and
 * checks that the null date and the list, in order, survive the round trip through the database.
 */
package fortune.lovediary.mylovediary.Database;

import fortune.lovediary.mylovediary.AppTest;
import fortune.lovediary.mylovediary.DiaryApplication;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DiaryDaoTest extends AppTest {

    @Test
    public void nullDateAndExtraPicturesRoundTrip() {
        DiaryDao dao = DiaryApplication.database.diaryDao();
        DiaryEntry entry = new DiaryEntry();
        entry.setDescription("undated");
        entry.setExtraImageUrls(new ArrayList<>(Arrays.asList("/pictures/one.png", "/pictures/two.png")));
        entry.setDate(null);
        dao.insert(entry);
        // The uid comes from the stored row, looked up through getAll.
        DiaryEntry stored = dao.getById(dao.getAll().get(0).getUid());
        assertNull(stored.getDate());
        assertEquals(Arrays.asList("/pictures/one.png", "/pictures/two.png"), stored.getExtraImageUrls());
    }
}
