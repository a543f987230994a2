package com.zalvozo.update.room;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.DownloadTaskDao;
import unnamed.DownloadTaskDao_Impl;
import unnamed.dg;
import unnamed.dh;
import unnamed.eh;
import unnamed.jg;
import unnamed.og;
import unnamed.xg;
import unnamed.zg;

public final class DownLoadChunkDatabase_Impl extends DownLoadChunkDatabase {
  public volatile DownloadTaskDao downDao;

  @Override
  public eh f(dg config) {
    // The first string passed below must equal the hash inserted into room_master_table in a().
    final og _openHelper = new og(config, new og.a(1) {
      @Override
      public void a(dh db) {
        // Any change to these columns must be mirrored in the expected-column map in g(), or g()
        // reports a mismatch.
        db.m("CREATE TABLE IF NOT EXISTS `down_table` (`dataId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `end` INTEGER NOT NULL, `start` INTEGER NOT NULL, `downed` INTEGER NOT NULL, `total` INTEGER NOT NULL, `saveName` TEXT NOT NULL, `lastModify` TEXT NOT NULL, `count` INTEGER NOT NULL)");
        db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '40fb6e473002c83bf7ca0956c86eaabc')");
      }

      @Override
      public void b(dh db) {
        // The table is dropped first, then each entry of g is notified through its b method.
        db.m("DROP TABLE IF EXISTS `down_table`");
        if (DownLoadChunkDatabase_Impl.this.g != null) {
          // The size is read once before the loop starts.
          for (int _i = 0, _size = DownLoadChunkDatabase_Impl.this.g.size(); _i < _size; _i++) {
            DownLoadChunkDatabase_Impl.this.g.get(_i).b(db);
          }
        }
      }

      @Override
      public void c(dh db) {
        if (DownLoadChunkDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = DownLoadChunkDatabase_Impl.this.g.size(); _i < _size; _i++) {
            DownLoadChunkDatabase_Impl.this.g.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(dh db) {
        // Field a is set before m(db) and the callbacks run, so they see the opened database.
        DownLoadChunkDatabase_Impl.this.a = db;
        DownLoadChunkDatabase_Impl.this.m(db);
        if (DownLoadChunkDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = DownLoadChunkDatabase_Impl.this.g.size(); _i < _size; _i++) {
            DownLoadChunkDatabase_Impl.this.g.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(dh db) {
      }

      @Override
      public void f(dh db) {
        xg.a(db);
      }

      @Override
      public og.b g(dh db) {
        // This is the expected schema for down_table: nine columns, no foreign keys and no
        // indices. It must match the CREATE TABLE in a() exactly.
        final HashMap<String, zg.a> _columnsDown_table = new HashMap<String, zg.a>(9);
        _columnsDown_table.put("dataId", new zg.a("dataId", "INTEGER", true, 1, null, 1));
        _columnsDown_table.put("url", new zg.a("url", "TEXT", true, 0, null, 1));
        _columnsDown_table.put("end", new zg.a("end", "INTEGER", true, 0, null, 1));
        _columnsDown_table.put("start", new zg.a("start", "INTEGER", true, 0, null, 1));
        _columnsDown_table.put("downed", new zg.a("downed", "INTEGER", true, 0, null, 1));
        _columnsDown_table.put("total", new zg.a("total", "INTEGER", true, 0, null, 1));
        _columnsDown_table.put("saveName", new zg.a("saveName", "TEXT", true, 0, null, 1));
        _columnsDown_table.put("lastModify", new zg.a("lastModify", "TEXT", true, 0, null, 1));
        _columnsDown_table.put("count", new zg.a("count", "INTEGER", true, 0, null, 1));
        final HashSet<zg.b> _foreignKeysDown_table = new HashSet<zg.b>(0);
        final HashSet<zg.d> _indicesDown_table = new HashSet<zg.d>(0);
        final zg _infoDown_table = new zg("down_table", _columnsDown_table, _foreignKeysDown_table, _indicesDown_table);
        final zg _existingDown_table = zg.a(db, "down_table");
        // On a mismatch it returns false, with both the expected and the found descriptions in the
        // message.
        if (! _infoDown_table.equals(_existingDown_table)) {
          return new og.b(false, "down_table(com.zalvozo.update.room.DownLoadChunk).\n"
                  + " Expected:\n" + _infoDown_table + "\n"
                  + " Found:\n" + _existingDown_table);
        }
        return new og.b(true, null);
      }
    }, "40fb6e473002c83bf7ca0956c86eaabc", "e11754d4974efd1dcb49e6577bde8eb8");
    final eh.b _sqliteConfig = eh.b.a(config.b)
        .c(config.c)
        .b(_openHelper)
        .a();
    final eh _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public jg e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only down_table is listed. Both maps are empty because no shadow tables or views are
    // declared.
    return new jg(this, _shadowTablesMap, _viewTables, "down_table");
  }

  @Override
  public DownloadTaskDao downloadTaskDao() {
    // Double-checked locking. The volatile field lets the fast path read without the lock, and the
    // second check inside the lock keeps it to one DownloadTaskDao_Impl per database instance.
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
