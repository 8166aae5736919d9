/*
 * Runs every DiaryDao operation as SQL against the DiaryEntry table through the RoomDatabase
 * passed in. The constructor builds the insert, update and delete adapters once, and each write
 * method reuses its adapter inside a transaction that commits only when the adapter returns
 * normally. Each read acquires a RoomSQLiteQuery, binds its arguments and maps every cursor row
 * column by column into a new DiaryEntry, then closes the cursor and releases the query.
 * Converters turns the extra image list into JSON text and the date into epoch milliseconds on the
 * way in, and back on the way out, so bind and read code must stay in step with it and with the
 * table schema.
 */
package fortune.lovediary.mylovediary.Database;

import android.annotation.SuppressLint;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiaryDaoImpl implements DiaryDao {
  /**
   * Database that every statement and query runs on; it also owns the transactions the write
   * methods open.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insert; each call binds one DiaryEntry.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDiaryEntry;

  /**
   * Deletes match on uid alone, so only getUid matters for the entry passed in.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDiaryEntry;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDiaryEntry;

  /**
   * Holds a statement that empties the table; SQLite matches the lowercase diaryEntry to
   * DiaryEntry because table names are case-insensitive.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DiaryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDiaryEntry = new EntityInsertionAdapter<DiaryEntry>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns uid 0 into NULL, so SQLite assigns the next AUTOINCREMENT id: a new
        // DiaryEntry with default uid 0 gets 8 after rows 1 to 7 existed. Any other uid is stored
        // as given, and if that uid is taken, OR ABORT fails the insert.
        return "INSERT OR ABORT INTO `DiaryEntry`(`uid`,`description`,`mainImageUrl`,`extraImageUrl`,`background`,`cardBackground`,`emotion`,`font`,`size`,`color`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DiaryEntry value) {
        // Placeholders 1 to 11 follow the column order in the INSERT text; reordering either side
        // shifts values into the wrong columns.
        stmt.bindLong(1, value.getUid());
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        if (value.getMainImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMainImageUrl());
        }
        final String _tmp;
        // A null list still goes through Gson, which writes the text null rather than SQL NULL;
        // reading that text back gives a null list again.
        _tmp = Converters.toJson(value.getExtraImageUrls());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.getBackground());
        stmt.bindLong(6, value.getCardBackground());
        stmt.bindLong(7, value.getEmotion());
        stmt.bindLong(8, value.getFont());
        // The float size widens to double for the REAL column, and getFloat narrows it again on
        // read, so values written from a float come back unchanged.
        stmt.bindDouble(9, value.getSize());
        stmt.bindLong(10, value.getColor());
        final Long _tmp_1;
        // Dates go in as epoch milliseconds, so new Date(1500) is stored as 1500; a null date
        // becomes SQL NULL.
        _tmp_1 = Converters.toTimestamp(value.getDate());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfDiaryEntry = new EntityDeletionOrUpdateAdapter<DiaryEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DiaryEntry` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DiaryEntry value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfDiaryEntry = new EntityDeletionOrUpdateAdapter<DiaryEntry>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, uid included, and the WHERE clause uses the same uid, so the
        // row keeps its key; an entry whose uid has no row changes nothing.
        return "UPDATE OR ABORT `DiaryEntry` SET `uid` = ?,`description` = ?,`mainImageUrl` = ?,`extraImageUrl` = ?,`background` = ?,`cardBackground` = ?,`emotion` = ?,`font` = ?,`size` = ?,`color` = ?,`date` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DiaryEntry value) {
        stmt.bindLong(1, value.getUid());
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        if (value.getMainImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMainImageUrl());
        }
        final String _tmp;
        _tmp = Converters.toJson(value.getExtraImageUrls());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.getBackground());
        stmt.bindLong(6, value.getCardBackground());
        stmt.bindLong(7, value.getEmotion());
        stmt.bindLong(8, value.getFont());
        stmt.bindDouble(9, value.getSize());
        stmt.bindLong(10, value.getColor());
        final Long _tmp_1;
        _tmp_1 = Converters.toTimestamp(value.getDate());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_1);
        }
        // The twelfth placeholder feeds the WHERE clause and repeats the uid bound first.
        stmt.bindLong(12, value.getUid());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM diaryEntry";
        return _query;
      }
    };
  }

  @Override
  @SuppressLint("RestrictedApi")
  public DiaryEntry getById(int uid) {
    // uid is the primary key, so at most one row comes back.
    final String _sql = "SELECT * FROM diaryEntry WHERE uid =(?)";
    // The 1 is the argument count and must match the number of placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are looked up by name once per query; SELECT * returns all eleven columns, so a
      // name the table lacks makes getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfMainImageUrl = _cursor.getColumnIndexOrThrow("mainImageUrl");
      final int _cursorIndexOfExtraImageUrl = _cursor.getColumnIndexOrThrow("extraImageUrl");
      final int _cursorIndexOfBackground = _cursor.getColumnIndexOrThrow("background");
      final int _cursorIndexOfCardBackground = _cursor.getColumnIndexOrThrow("cardBackground");
      final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
      final int _cursorIndexOfFont = _cursor.getColumnIndexOrThrow("font");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final DiaryEntry _result;
      // When no row has this uid, the result is null rather than an empty entry.
      if(_cursor.moveToFirst()) {
        _result = new DiaryEntry();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpMainImageUrl;
        _tmpMainImageUrl = _cursor.getString(_cursorIndexOfMainImageUrl);
        _result.setMainImageUrl(_tmpMainImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp;
        // Column text goes back through Gson, and both SQL NULL and the text null give a null
        // list.
        _tmp = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromJson(_tmp);
        _result.setExtraImageUrls(_tmpExtraImageUrl);
        final int _tmpBackground;
        _tmpBackground = _cursor.getInt(_cursorIndexOfBackground);
        _result.setBackground(_tmpBackground);
        final int _tmpCardBackground;
        _tmpCardBackground = _cursor.getInt(_cursorIndexOfCardBackground);
        _result.setCardBackground(_tmpCardBackground);
        final int _tmpEmotion;
        _tmpEmotion = _cursor.getInt(_cursorIndexOfEmotion);
        _result.setEmotion(_tmpEmotion);
        final int _tmpFont;
        _tmpFont = _cursor.getInt(_cursorIndexOfFont);
        _result.setFont(_tmpFont);
        final float _tmpSize;
        _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
        _result.setSize(_tmpSize);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        _result.setColor(_tmpColor);
        final Date _tmpDate;
        final Long _tmp_1;
        // isNull is checked first because getLong would read NULL as 0, which would turn a missing
        // date into the epoch.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.toDate(_tmp_1);
        _result.setDate(_tmpDate);
      } else {
        _result = null;
      }
      // Freed here on success and in the catch on failure, so the pooled query object is released
      // either way.
      _cursor.close();
      _statement.release();
      return _result;
    } catch (Throwable e) {
      // A failure while reading is passed on, so it isn't taken for a missing entry
      _cursor.close();
      _statement.release();
      throw e;
    }
  }

  @Override
  @SuppressLint("RestrictedApi")
  public List<DiaryEntry> getAll() {
    // There is no ORDER BY, so rows come in whatever order SQLite returns, and callers must not
    // rely on it.
    final String _sql = "SELECT * FROM diaryEntry";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfMainImageUrl = _cursor.getColumnIndexOrThrow("mainImageUrl");
      final int _cursorIndexOfExtraImageUrl = _cursor.getColumnIndexOrThrow("extraImageUrl");
      final int _cursorIndexOfBackground = _cursor.getColumnIndexOrThrow("background");
      final int _cursorIndexOfCardBackground = _cursor.getColumnIndexOrThrow("cardBackground");
      final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
      final int _cursorIndexOfFont = _cursor.getColumnIndexOrThrow("font");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      // Capacity is set to the row count so the list does not grow while it fills.
      final List<DiaryEntry> _result = new ArrayList<DiaryEntry>(_cursor.getCount());
      // The cursor starts before the first row; an empty table gives an empty list, never null.
      while(_cursor.moveToNext()) {
        final DiaryEntry _item;
        _item = new DiaryEntry();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpMainImageUrl;
        _tmpMainImageUrl = _cursor.getString(_cursorIndexOfMainImageUrl);
        _item.setMainImageUrl(_tmpMainImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromJson(_tmp);
        _item.setExtraImageUrls(_tmpExtraImageUrl);
        final int _tmpBackground;
        _tmpBackground = _cursor.getInt(_cursorIndexOfBackground);
        _item.setBackground(_tmpBackground);
        final int _tmpCardBackground;
        _tmpCardBackground = _cursor.getInt(_cursorIndexOfCardBackground);
        _item.setCardBackground(_tmpCardBackground);
        final int _tmpEmotion;
        _tmpEmotion = _cursor.getInt(_cursorIndexOfEmotion);
        _item.setEmotion(_tmpEmotion);
        final int _tmpFont;
        _tmpFont = _cursor.getInt(_cursorIndexOfFont);
        _item.setFont(_tmpFont);
        final float _tmpSize;
        _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        _item.setColor(_tmpColor);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.toDate(_tmp_1);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      // The finally block closes the cursor and releases the query both on return and on an
      // exception.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @SuppressLint("RestrictedApi")
  public List<DiaryEntry> searchByDescription(String description) {
    // The argument is the whole LIKE pattern, so callers add any % wildcards: %park% matches
    // descriptions containing park, while plain park matches only a description equal to it,
    // ignoring ASCII case. Newest dates come first.
    final String _sql = "SELECT DISTINCT * FROM diaryEntry WHERE description LIKE ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null search text binds NULL, and LIKE NULL is never true, so the result is empty.
    if (description == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, description);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfMainImageUrl = _cursor.getColumnIndexOrThrow("mainImageUrl");
      final int _cursorIndexOfExtraImageUrl = _cursor.getColumnIndexOrThrow("extraImageUrl");
      final int _cursorIndexOfBackground = _cursor.getColumnIndexOrThrow("background");
      final int _cursorIndexOfCardBackground = _cursor.getColumnIndexOrThrow("cardBackground");
      final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
      final int _cursorIndexOfFont = _cursor.getColumnIndexOrThrow("font");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<DiaryEntry> _result = new ArrayList<DiaryEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DiaryEntry _item;
        _item = new DiaryEntry();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpMainImageUrl;
        _tmpMainImageUrl = _cursor.getString(_cursorIndexOfMainImageUrl);
        _item.setMainImageUrl(_tmpMainImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromJson(_tmp);
        _item.setExtraImageUrls(_tmpExtraImageUrl);
        final int _tmpBackground;
        _tmpBackground = _cursor.getInt(_cursorIndexOfBackground);
        _item.setBackground(_tmpBackground);
        final int _tmpCardBackground;
        _tmpCardBackground = _cursor.getInt(_cursorIndexOfCardBackground);
        _item.setCardBackground(_tmpCardBackground);
        final int _tmpEmotion;
        _tmpEmotion = _cursor.getInt(_cursorIndexOfEmotion);
        _item.setEmotion(_tmpEmotion);
        final int _tmpFont;
        _tmpFont = _cursor.getInt(_cursorIndexOfFont);
        _item.setFont(_tmpFont);
        final float _tmpSize;
        _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        _item.setColor(_tmpColor);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.toDate(_tmp_1);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @SuppressLint("RestrictedApi")
  public void delete(DiaryEntry diaryEntry) {
    // If the adapter throws, success is never marked and endTransaction rolls the delete back; an
    // entry whose uid has no row deletes nothing and raises no error.
    __db.beginTransaction();
    try {
      __deletionAdapterOfDiaryEntry.handle(diaryEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @SuppressLint("RestrictedApi")
  public List<DiaryEntry> getAllByDateAsc() {
    // SQLite sorts NULL below every value, so undated entries come first; entries with equal dates
    // have no defined order.
    final String _sql = "SELECT * FROM diaryEntry ORDER BY date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfMainImageUrl = _cursor.getColumnIndexOrThrow("mainImageUrl");
      final int _cursorIndexOfExtraImageUrl = _cursor.getColumnIndexOrThrow("extraImageUrl");
      final int _cursorIndexOfBackground = _cursor.getColumnIndexOrThrow("background");
      final int _cursorIndexOfCardBackground = _cursor.getColumnIndexOrThrow("cardBackground");
      final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
      final int _cursorIndexOfFont = _cursor.getColumnIndexOrThrow("font");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<DiaryEntry> _result = new ArrayList<DiaryEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DiaryEntry _item;
        _item = new DiaryEntry();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpMainImageUrl;
        _tmpMainImageUrl = _cursor.getString(_cursorIndexOfMainImageUrl);
        _item.setMainImageUrl(_tmpMainImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromJson(_tmp);
        _item.setExtraImageUrls(_tmpExtraImageUrl);
        final int _tmpBackground;
        _tmpBackground = _cursor.getInt(_cursorIndexOfBackground);
        _item.setBackground(_tmpBackground);
        final int _tmpCardBackground;
        _tmpCardBackground = _cursor.getInt(_cursorIndexOfCardBackground);
        _item.setCardBackground(_tmpCardBackground);
        final int _tmpEmotion;
        _tmpEmotion = _cursor.getInt(_cursorIndexOfEmotion);
        _item.setEmotion(_tmpEmotion);
        final int _tmpFont;
        _tmpFont = _cursor.getInt(_cursorIndexOfFont);
        _item.setFont(_tmpFont);
        final float _tmpSize;
        // Values written from a float come back unchanged here.
        _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        _item.setColor(_tmpColor);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = Converters.toDate(_tmp_1);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @SuppressLint("RestrictedApi")
  public void insert(DiaryEntry diaryEntry) {
    // A failed insert, such as a duplicate uid, skips setTransactionSuccessful, so endTransaction
    // rolls it back and the exception reaches the caller; the method returns nothing, so the
    // caller is not told the new id.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDiaryEntry.insert(diaryEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @SuppressLint("RestrictedApi")
  public List<DiaryEntry> getAllByDateDesc() {
    // Descending order puts undated entries last, since SQLite ranks NULL lowest.
    final String _sql = "SELECT * FROM diaryEntry ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfMainImageUrl = _cursor.getColumnIndexOrThrow("mainImageUrl");
      final int _cursorIndexOfExtraImageUrl = _cursor.getColumnIndexOrThrow("extraImageUrl");
      final int _cursorIndexOfBackground = _cursor.getColumnIndexOrThrow("background");
      final int _cursorIndexOfCardBackground = _cursor.getColumnIndexOrThrow("cardBackground");
      final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
      final int _cursorIndexOfFont = _cursor.getColumnIndexOrThrow("font");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<DiaryEntry> _result = new ArrayList<DiaryEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DiaryEntry _item;
        _item = new DiaryEntry();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpMainImageUrl;
        _tmpMainImageUrl = _cursor.getString(_cursorIndexOfMainImageUrl);
        _item.setMainImageUrl(_tmpMainImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromJson(_tmp);
        _item.setExtraImageUrls(_tmpExtraImageUrl);
        final int _tmpBackground;
        _tmpBackground = _cursor.getInt(_cursorIndexOfBackground);
        _item.setBackground(_tmpBackground);
        final int _tmpCardBackground;
        _tmpCardBackground = _cursor.getInt(_cursorIndexOfCardBackground);
        _item.setCardBackground(_tmpCardBackground);
        final int _tmpEmotion;
        _tmpEmotion = _cursor.getInt(_cursorIndexOfEmotion);
        _item.setEmotion(_tmpEmotion);
        final int _tmpFont;
        _tmpFont = _cursor.getInt(_cursorIndexOfFont);
        _item.setFont(_tmpFont);
        final float _tmpSize;
        _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        _item.setColor(_tmpColor);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        // The nullable timestamp becomes a Date, and null stays null.
        _tmpDate = Converters.toDate(_tmp_1);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @SuppressLint("RestrictedApi")
  public void update(DiaryEntry diaryEntry) {
    // Same pattern as insert: an OR ABORT failure, such as a constraint violation, rolls back and
    // propagates to the caller.
    __db.beginTransaction();
    try {
      __updateAdapterOfDiaryEntry.handle(diaryEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
