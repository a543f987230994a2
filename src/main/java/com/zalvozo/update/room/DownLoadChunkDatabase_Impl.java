/*
 * A Room database implementation for a single table, down_table, holding download chunk records.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates and opens the
 * schema and forwards lifecycle events to the registered callbacks. The open-helper factory from
 * the configuration then builds the actual helper. createInvalidationTracker registers the same
 * table for change tracking, and downloadTaskDao lazily builds one DAO bound to this database.
 */
package com.zalvozo.update.room;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.DownloadTaskDao;
import unnamed.DownloadTaskDao_Impl;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class DownLoadChunkDatabase_Impl extends DownLoadChunkDatabase {
  /**
   * Volatile so that the unlocked read in downloadTaskDao sees a fully built DAO published by
   * another thread.
   */
  public volatile DownloadTaskDao downDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The first string passed below must equal the hash inserted into room_master_table in
    // createAllTables().
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Any change to these columns must be mirrored in the expected-column map in
        // onValidateSchema(), or onValidateSchema() reports a mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS `down_table` (`dataId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `end` INTEGER NOT NULL, `start` INTEGER NOT NULL, `downed` INTEGER NOT NULL, `total` INTEGER NOT NULL, `saveName` TEXT NOT NULL, `lastModify` TEXT NOT NULL, `count` INTEGER NOT NULL)");
        // room_master_table keeps the identity hash in a single row with id 42; INSERT OR REPLACE
        // keeps it to that one row if the tables are created again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '40fb6e473002c83bf7ca0956c86eaabc')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // The table is dropped first, then each callback is notified through onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `down_table`");
        if (DownLoadChunkDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DownLoadChunkDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DownLoadChunkDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Runs after createAllTables when a new database is created, so each registered callback
        // sees the fresh schema.
        if (DownLoadChunkDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DownLoadChunkDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DownLoadChunkDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set before internalInitInvalidationTracker(db) and the callbacks run, so they
        // see the opened database.
        DownLoadChunkDatabase_Impl.this.mDatabase = db;
        DownLoadChunkDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (DownLoadChunkDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DownLoadChunkDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DownLoadChunkDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Removes any Room FTS content-sync triggers; this schema declares no FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // This is the expected schema for down_table: nine columns, no foreign keys and no
        // indices. It must match the CREATE TABLE in createAllTables() exactly.
        final HashMap<String, TableInfo.Column> _columnsDown_table = new HashMap<String, TableInfo.Column>(9);
        // Column arguments are name, SQL type, not-null flag, primary-key position, default value
        // and creation source; only dataId has position 1, making it the sole primary key, and no
        // column has a default.
        _columnsDown_table.put("dataId", new TableInfo.Column("dataId", "INTEGER", true, 1, null, 1));
        _columnsDown_table.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsDown_table.put("end", new TableInfo.Column("end", "INTEGER", true, 0, null, 1));
        _columnsDown_table.put("start", new TableInfo.Column("start", "INTEGER", true, 0, null, 1));
        _columnsDown_table.put("downed", new TableInfo.Column("downed", "INTEGER", true, 0, null, 1));
        _columnsDown_table.put("total", new TableInfo.Column("total", "INTEGER", true, 0, null, 1));
        _columnsDown_table.put("saveName", new TableInfo.Column("saveName", "TEXT", true, 0, null, 1));
        _columnsDown_table.put("lastModify", new TableInfo.Column("lastModify", "TEXT", true, 0, null, 1));
        _columnsDown_table.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDown_table = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDown_table = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDown_table = new TableInfo("down_table", _columnsDown_table, _foreignKeysDown_table, _indicesDown_table);
        // TableInfo.read describes the live table the same way, so equals compares column types,
        // nullability, keys and indices; an older or altered table fails here, and the message
        // shows both descriptions.
        final TableInfo _existingDown_table = TableInfo.read(db, "down_table");
        if (! _infoDown_table.equals(_existingDown_table)) {
          return new RoomOpenHelper.ValidationResult(false, "down_table(com.zalvozo.update.room.DownLoadChunk).\n"
                  + " Expected:\n" + _infoDown_table + "\n"
                  + " Found:\n" + _existingDown_table);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "40fb6e473002c83bf7ca0956c86eaabc", "e11754d4974efd1dcb49e6577bde8eb8");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openHelper)
        .build();
    // The factory in config chooses the SQLite helper; the RoomOpenHelper is its callback, so it
    // receives the open, create and upgrade events.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views, so only down_table
    // is tracked, under its own name.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "down_table");
  }

  @Override
  public DownloadTaskDao downloadTaskDao() {
    // Double-checked locking: the fast path returns the cached DAO without a lock, and the null
    // check repeats inside synchronized(this) so two first callers cannot build two instances.
    if (downDao != null) {
      return downDao;
    } else {
      synchronized(this) {
        if(downDao == null) {
          downDao = new DownloadTaskDao_Impl(this);
        }
        return downDao;
      }
    }
  }
}
