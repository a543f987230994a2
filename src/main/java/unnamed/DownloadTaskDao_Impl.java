/*
 * Stores and reads download chunk rows in down_table through Room. The constructor builds one
 * insertion adapter and two shared statements over the same database. insert, updateProgress and
 * remove each run their one write inside a transaction of their own. queryByUrl reads without a
 * transaction and maps each row back into a DownLoadChunk, ordered by start. Shared statements are
 * acquired, bound, run and released in that order, so a statement goes back to its pool even when
 * the write throws.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalvozo.update.room.DownLoadChunk;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of DownloadTaskDao over down_table (written in the shape Room generates).
 */
public final class DownloadTaskDao_Impl implements DownloadTaskDao {
  /**
   * Every statement and query here runs against this database, and each method first asserts that
   * it is not inside a suspending transaction.
   */
  private final RoomDatabase __db;

  /**
   * One compiled INSERT OR REPLACE, reused for every insert. A row passed with dataId 0 gets a
   * fresh id. A row that conflicts with an existing key replaces the old row instead of failing.
   */
  private final EntityInsertionAdapter<DownLoadChunk> __insertionAdapterOfDownLoadChunk;

  private final SharedSQLiteStatement __preparedStmtOfUpdateProgress;

  private final SharedSQLiteStatement __preparedStmtOfRemove;

  public DownloadTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownLoadChunk = new EntityInsertionAdapter<DownLoadChunk>(__db) {
      @Override
      protected String createQuery() {
        // A dataId of 0 becomes NULL, so SQLite assigns the next id.
        return "INSERT OR REPLACE INTO `down_table` (`dataId`,`url`,`end`,`start`,`downed`,`total`,`saveName`,`lastModify`,`count`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DownLoadChunk entity) {
        // Bind positions must follow the column list in createQuery. Position 3 is end and 4 is
        // start, so swapping these two would store a chunk's range the wrong way round.
        stmt.bindLong(1, entity.getDataId());
        stmt.bindString(2, entity.getUrl());
        stmt.bindLong(3, entity.getEnd());
        stmt.bindLong(4, entity.getStart());
        stmt.bindLong(5, entity.getDowned());
        stmt.bindLong(6, entity.getTotal());
        stmt.bindString(7, entity.getSaveName());
        stmt.bindString(8, entity.getLastModify());
        stmt.bindLong(9, entity.getCount());
      }
    };
    // downed is bound first, then dataId and url. A row must match both dataId and url, so
    // progress for a chunk whose url rows were already removed changes nothing.
    this.__preparedStmtOfUpdateProgress = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE `down_table` SET `downed` = ? WHERE `dataId` = ? AND `url` = ?";
      }
    };
    // Deletes every chunk row of the url in one statement, whatever its dataId.
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `down_table` WHERE `url` = ?";
      }
    };
  }

  @Override
  public void insert(final DownLoadChunk chunk) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownLoadChunk.insert(chunk);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateProgress(final int dataId, final String url, final long downed) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction begins. The outer finally releases it for the
    // next caller even when executeUpdateDelete or the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProgress.acquire();
    _stmt.bindLong(1, downed);
    _stmt.bindLong(2, dataId);
    _stmt.bindString(3, url);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateProgress.release(_stmt);
    }
  }

  @Override
  public void remove(final String url) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    _stmt.bindString(1, url);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  @Override
  public List<DownLoadChunk> queryByUrl(final String url) {
    final String _sql = "SELECT * FROM `down_table` WHERE `url` = ? ORDER BY `start`";
    // The argument count 1 matches the single placeholder for url, and the query is released in
    // the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, url);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop. A missing column throws here
      // rather than reading the wrong field for every row.
      final int _cursorIndexOfDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataId");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
      final int _cursorIndexOfDowned = CursorUtil.getColumnIndexOrThrow(_cursor, "downed");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfSaveName = CursorUtil.getColumnIndexOrThrow(_cursor, "saveName");
      final int _cursorIndexOfLastModify = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModify");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      // Sized from the row count, so a url with no rows gives an empty list, not null.
      final List<DownLoadChunk> _result = new ArrayList<DownLoadChunk>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The arguments follow the insert's column order: dataId, url, end, start, downed, total,
        // saveName, lastModify, count.
        _result.add(new DownLoadChunk(
            _cursor.getInt(_cursorIndexOfDataId),
            _cursor.getString(_cursorIndexOfUrl),
            _cursor.getLong(_cursorIndexOfEnd),
            _cursor.getLong(_cursorIndexOfStart),
            _cursor.getLong(_cursorIndexOfDowned),
            _cursor.getLong(_cursorIndexOfTotal),
            _cursor.getString(_cursorIndexOfSaveName),
            _cursor.getString(_cursorIndexOfLastModify),
            _cursor.getInt(_cursorIndexOfCount)));
      }
      return _result;
    } finally {
      // Runs on both return and exception, so neither the cursor nor the pooled query is leaked.
      _cursor.close();
      _statement.release();
    }
  }
}
