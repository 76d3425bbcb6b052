/*
 * Concrete Room database for the single MediaFile table. createOpenHelper wires a RoomOpenHelper
 * delegate that creates the tables, drops them on destructive migration and checks the on-disk
 * schema against the expected columns. The delegate also passes create, open and
 * destructive-migration events to the registered callbacks. getMediaDao lazily builds one shared
 * DAO, createInvalidationTracker watches MediaFile for observers, and clearAllTables empties the
 * table off the main thread.
 */
package com.elrelin.videodownloaderforfb.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.db.MediaFileDao;
import app.data.db.MediaFileDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO published under the lock in getMediaDao is fully visible to threads
   * that read it without the lock.
   */
  private volatile MediaFileDao _mediaFileDao;

  /**
   * Double-checked locking: after the first call the unlocked read returns at once, and the second
   * check inside the lock ensures only one MediaFileDaoImpl is created even when threads race.
   */
  @Override
  public MediaFileDao getMediaDao() {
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
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The identity hash passed to the helper must equal the one that createAllTables writes into
    // room_master_table; Room compares them on open to detect a changed schema.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns here must match the expected description built in onValidateSchema below, or validation reports
        // a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `url` TEXT)");
        // room_master_table holds a single row, id 42, with the schema identity; INSERT OR REPLACE
        // keeps it at one row when the tables are created again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8b8f723dcd37c6c7b525f9543a6bc320')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only MediaFile is dropped here; the registered callbacks are then told that a
        // destructive migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `MediaFile`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle before setting up the invalidation tracker and before running the
        // callbacks, so both see a usable database.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Receives the database handle before validation in onValidateSchema runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, not-null flag, primary-key position, default value and
        // a final source flag; only id is not-null, and it is primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsMediaFile = new HashMap<String, TableInfo.Column>(3);
        _columnsMediaFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMediaFile.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsMediaFile.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaFile = new TableInfo("MediaFile", _columnsMediaFile, _foreignKeysMediaFile, _indicesMediaFile);
        final TableInfo _existingMediaFile = TableInfo.read(_db, "MediaFile");
        // TableInfo equality compares columns, foreign keys and indices, so any difference, such
        // as a missing url column, fails the open with both descriptions in the message.
        if (! _infoMediaFile.equals(_existingMediaFile)) {
          return new RoomOpenHelper.ValidationResult(false, "MediaFile(com.elrelin.videodownloaderforfb.database.MediaFile).\n"
                  + " Expected:\n" + _infoMediaFile + "\n"
                  + " Found:\n" + _existingMediaFile);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8b8f723dcd37c6c7b525f9543a6bc320", "aecdc434d5f3821a401b1d6c7b2d1849");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so the tracker watches only the MediaFile table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MediaFile");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete, the checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MediaFile`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletes into the main file;
      // VACUUM cannot run inside a transaction, so it is skipped when an outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
