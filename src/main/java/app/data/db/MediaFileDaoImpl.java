/*
 * Implements MediaFileDao directly on a RoomDatabase. The constructor builds three statements
 * once, and later calls reuse them. Each write runs in a transaction that is marked successful
 * only if the statement returns without throwing. Reads map each cursor row into a new MediaFile.
 * Every method first asserts that it is not running inside a suspending transaction.
 */
package app.data.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import com.elrelin.videodownloaderforfb.database.MediaFile;

import java.util.ArrayList;
import java.util.List;

public final class MediaFileDaoImpl implements MediaFileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MediaFile> __insertionAdapterOfMediaFile;

  private final EntityDeletionOrUpdateAdapter<MediaFile> __deletionAdapterOfMediaFile;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public MediaFileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // nullif turns an id of 0 into NULL so SQLite assigns a fresh rowid. For example, id 0 gets
    // the next free id, while id 5 is stored as 5, and the insert aborts if row 5 already exists.
    this.__insertionAdapterOfMediaFile = new EntityInsertionAdapter<MediaFile>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `MediaFile` (`id`,`path`,`url`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFile value) {
        stmt.bindLong(1, value.getId());
        // A null path or url is bound as SQL NULL, because bindString does not accept null.
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
      }
    };
    // The delete matches on id alone, so any MediaFile that carries a row's id removes that row,
    // whatever its path and url.
    this.__deletionAdapterOfMediaFile = new EntityDeletionOrUpdateAdapter<MediaFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MediaFile` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFile value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The compiled statement is shared across calls, so each acquire must be paired with a
    // release.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM mediafile WHERE id=?";
        return query;
      }
    };
  }

  @Override
  public void delete(final MediaFile mediaFile) {
    // handle binds the entity's id and runs the delete. If setTransactionSuccessful is not
    // reached, endTransaction in the finally block rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMediaFile.handle(mediaFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // A null id binds NULL, and because id = NULL never matches in SQL, no row is deleted.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, so the next deleteById can
      // reuse it.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<MediaFile> getAll() {
    final String _sql = "SELECT * FROM mediafile";
    // The 0 means the query has no bind arguments; the statement is released together with the
    // cursor in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false and null mean the cursor is used as returned and there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if a column is missing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // The list is presized to the row count, so an empty table yields an empty list, not null.
      final List<MediaFile> _result = new ArrayList<MediaFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MediaFile _item;
        _item = new MediaFile();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        // getString returns null for NULL path and url columns, which mirrors the nulls that
        // insert binds.
        _item.setPath(_cursor.getString(_cursorIndexOfPath));
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final MediaFile... mediaFiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements go in one transaction, so a duplicate id aborts and rolls back the whole
      // batch; calling with no arguments inserts nothing.
      __insertionAdapterOfMediaFile.insert(mediaFiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
