/*
 * Builds and opens the SQLite database behind AppDatabase and hands out its single DiaryDao.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and checks the DiaryEntry
 * table, then asks the configured factory for the real helper. onOpen records the opened database
 * and starts the invalidation tracker before any registered callbacks see it. The DiaryEntry
 * columns are spelled out in createAllTables, in validateMigration and in DiaryDaoImpl's
 * statements, so a column change must be made in all three. The identity hash written into
 * room_master_table must stay equal to the one passed after the delegate.
 */
package fortune.lovediary.mylovediary.Database;

import android.annotation.SuppressLint;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO, volatile so a thread that sees it non-null also sees a fully built DiaryDaoImpl;
   * see diaryDao.
   */
  private volatile DiaryDao daoInstance;

  @Override
  @SuppressLint("RestrictedApi")
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1; the hash string passed after this delegate must equal
    // the one createAllTables writes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `DiaryEntry`");
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Names, types and NOT NULL flags here must match validateMigration exactly; AUTOINCREMENT
        // lets a NULL uid from DiaryDaoImpl's insert receive a fresh id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DiaryEntry` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT, `mainImageUrl` TEXT, `extraImageUrl` TEXT, `background` INTEGER NOT NULL, `cardBackground` INTEGER NOT NULL, `emotion` INTEGER NOT NULL, `font` INTEGER NOT NULL, `size` REAL NOT NULL, `color` INTEGER NOT NULL, `date` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the schema identity; INSERT OR REPLACE keeps a single such row even if
        // this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7c02cbc5e754fc823e17a14b1af8894e\")");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker and the callbacks run, so both find the database already set.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          // The size is read once, so a callback added during this loop is not called on this
          // open.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape as Column(name, type, notNull, primaryKeyPosition): uid is the only key
        // column, at position 1, and 11 is the column count.
        final HashMap<String, TableInfo.Column> _columnsDiaryEntry = new HashMap<String, TableInfo.Column>(11);
        _columnsDiaryEntry.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsDiaryEntry.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsDiaryEntry.put("mainImageUrl", new TableInfo.Column("mainImageUrl", "TEXT", false, 0));
        _columnsDiaryEntry.put("extraImageUrl", new TableInfo.Column("extraImageUrl", "TEXT", false, 0));
        _columnsDiaryEntry.put("background", new TableInfo.Column("background", "INTEGER", true, 0));
        _columnsDiaryEntry.put("cardBackground", new TableInfo.Column("cardBackground", "INTEGER", true, 0));
        _columnsDiaryEntry.put("emotion", new TableInfo.Column("emotion", "INTEGER", true, 0));
        _columnsDiaryEntry.put("font", new TableInfo.Column("font", "INTEGER", true, 0));
        _columnsDiaryEntry.put("size", new TableInfo.Column("size", "REAL", true, 0));
        _columnsDiaryEntry.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        _columnsDiaryEntry.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiaryEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDiaryEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDiaryEntry = new TableInfo("DiaryEntry", _columnsDiaryEntry, _foreignKeysDiaryEntry, _indicesDiaryEntry);
        // Reads the table as it exists after migration; any difference in a column, foreign key or
        // index fails the open with both shapes in the message.
        final TableInfo _existingDiaryEntry = TableInfo.read(_db, "DiaryEntry");
        if (! _infoDiaryEntry.equals(_existingDiaryEntry)) {
          throw new IllegalStateException("Migration didn't properly handle DiaryEntry(fortune.lovediary.mylovediary.Database.DiaryEntry).\n"
                  + " Expected:\n" + _infoDiaryEntry + "\n"
                  + " Found:\n" + _existingDiaryEntry);
        }
      }
    }, "7c02cbc5e754fc823e17a14b1af8894e");
    // The file name comes from the configuration, and the callback above handles create, migrate
    // and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @SuppressLint("RestrictedApi")
  protected InvalidationTracker createInvalidationTracker() {
    // Only DiaryEntry is watched, since it is the one table.
    return new InvalidationTracker(this, "DiaryEntry");
  }

  @Override
  public void clearAllTables() {
    // One transaction, so either all DiaryEntry rows are deleted or none are.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DiaryEntry`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public DiaryDao diaryDao() {
    // Unlocked fast path; only early callers reach the synchronized block, where the second null
    // check stops a second DiaryDaoImpl from being built.
    if (daoInstance != null) {
      return daoInstance;
    } else {
      synchronized(this) {
        if(daoInstance == null) {
          daoInstance = new DiaryDaoImpl(this);
        }
        return daoInstance;
      }
    }
  }
}
