/*
 * Declares the Room database type that hands out the diary DAO.
 */
package fortune.lovediary.mylovediary.Database;

import android.arch.persistence.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract DiaryDao diaryDao();
}
