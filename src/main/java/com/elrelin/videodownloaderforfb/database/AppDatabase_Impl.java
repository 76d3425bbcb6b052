package com.elrelin.videodownloaderforfb.database;

import a.b0.g0;
import a.b0.u;
import a.b0.v0.h;

import app.data.db.MediaFileDao;
import app.data.db.MediaFileDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database. Builds the open helper that creates and validates the MediaFile table, and
 * clears that table on request.
 */
public final class AppDatabase_Impl extends AppDatabase {
  private volatile MediaFileDao _mediaFileDao;

  @Override
  public MediaFileDao getMediaDao() {
    // Double-checked locking. The volatile field lets the fast path skip the lock, and the second
    // null check inside the lock stops two threads from creating two DAO instances.
    if (_mediaFileDao != null) {
      return _mediaFileDao;
    } else {
      synchronized(this) {
        if(_mediaFileDao == null) {
          _mediaFileDao = new MediaFileDaoImpl(this);
        }
        return _mediaFileDao;
      }
    }
  }

  @Override
  public a.e0.a.d_2 h(a.b0.d_2 configuration) {
    final g0 _openHelper = new g0(configuration, new g0.a_2(1) {
      @Override
      public void a(a.e0.a.c_2 _db) {
        // Columns here must match the expected description built in g below, or validation reports
        // a mismatch.
        _db.t("CREATE TABLE IF NOT EXISTS `MediaFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `url` TEXT)");
        _db.t("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must stay equal to the first hash passed to the helper below.
        _db.t("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8b8f723dcd37c6c7b525f9543a6bc320')");
      }

      @Override
      public void b(a.e0.a.c_2 _db) {
        // Drops the table first, then notifies each registered callback.
        _db.t("DROP TABLE IF EXISTS `MediaFile`");
        if (AppDatabase_Impl.this.j != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.j.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.j.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(a.e0.a.c_2 _db) {
        if (AppDatabase_Impl.this.j != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.j.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.j.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(a.e0.a.c_2 _db) {
        AppDatabase_Impl.this.c = _db;
        AppDatabase_Impl.this.s(_db);
        if (AppDatabase_Impl.this.j != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.j.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.j.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(a.e0.a.c_2 _db) {
      }

      @Override
      public void f(a.e0.a.c_2 _db) {
        // Receives the database handle before validation in g runs.
        a.b0.v0.c_2.b(_db);
      }

      @Override
      public g0.b_2 g(a.e0.a.c_2 _db) {
        // Initial capacity 3 matches the three columns.
        final HashMap<String, h.a_2> _columnsMediaFile = new HashMap<String, h.a_2>(3);
        _columnsMediaFile.put("id", new h.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsMediaFile.put("path", new h.a_2("path", "TEXT", false, 0, null, 1));
        _columnsMediaFile.put("url", new h.a_2("url", "TEXT", false, 0, null, 1));
        final HashSet<h.b_2> _foreignKeysMediaFile = new HashSet<h.b_2>(0);
        final HashSet<h.d_2> _indicesMediaFile = new HashSet<h.d_2>(0);
        final h _infoMediaFile = new h("MediaFile", _columnsMediaFile, _foreignKeysMediaFile, _indicesMediaFile);
        final h _existingMediaFile = h.a(_db, "MediaFile");
        // Any difference from the live table's description gives a failed result whose message
        // lists both the expected and the found schema.
        if (! _infoMediaFile.equals(_existingMediaFile)) {
          return new g0.b_2(false, "MediaFile(com.elrelin.videodownloaderforfb.database.MediaFile).\n"
                  + " Expected:\n" + _infoMediaFile + "\n"
                  + " Found:\n" + _existingMediaFile);
        }
        return new g0.b_2(true, null);
      }
    }, "8b8f723dcd37c6c7b525f9543a6bc320", "aecdc434d5f3821a401b1d6c7b2d1849");
    final a.e0.a.d_2.b_2 _sqliteConfig = a.e0.a.d_2.b_2.a(configuration.b).c(configuration.c).b(_openHelper).a();
    return configuration.a.a(_sqliteConfig);
  }

  @Override
  public u g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new u(this, _shadowTablesMap, _viewTables, "MediaFile");
  }

  @Override
  public void d() {
    super.a();
    // Clears all rows inside a transaction. The checkpoint and VACUUM sit in finally, so they
    // still run if the delete throws.
    final a.e0.a.c_2 _db = super.m().c();
    try {
      super.c();
      _db.t("DELETE FROM `MediaFile`");
      super.A();
    } finally {
      super.i();
      // Only the side effect of the checkpoint is wanted, so its result is closed at once.
      _db.H("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.Q()) {
        _db.t("VACUUM");
      }
    }
  }
}
