/*
 * Lists the diary operations: all entries unordered or by date in either direction, a description
 * search, lookup by uid, and insert, update and delete.
 */
package fortune.lovediary.mylovediary.Database;

import java.util.List;

public interface DiaryDao {
    List<DiaryEntry> getAllByDateDesc();

    List<DiaryEntry> getAllByDateAsc();

    DiaryEntry getById(int uid);

    List<DiaryEntry> getAll();

    List<DiaryEntry> searchByDescription(String description);

    void delete(DiaryEntry diaryEntry);

    void update(DiaryEntry diaryEntry);

    void insert(DiaryEntry diaryEntry);
}
