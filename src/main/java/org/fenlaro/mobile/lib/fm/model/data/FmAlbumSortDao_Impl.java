/*
 * Stores and reads one sort value per album in the fm_album_sort table through Room. The insertion
 * adapter built in the constructor holds the INSERT OR REPLACE statement, insert runs it inside a
 * transaction, and getSort reads a single column through a pooled query. Both methods block the
 * calling thread.
 */
package org.fenlaro.mobile.lib.fm.model.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.fenlaro.mobile.lib.fm.model.bean.AlbumSort;

/**
 * Room DAO for the fm_album_sort table, written by hand in the shape of the generated one.
 */
public final class FmAlbumSortDao_Impl implements FmAlbumSortDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<AlbumSort> __insertionAdapterOfAlbumSort;

  public FmAlbumSortDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlbumSort = new EntityInsertionAdapter<AlbumSort>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second insert for the same album_id overwrite the earlier row instead
        // of failing on the primary key.
        return "INSERT OR REPLACE INTO `fm_album_sort` (`album_id`,`sort`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlbumSort value) {
        // Indexes follow the placeholders: 1 is album_id, 2 is sort.
        stmt.bindLong(1, value.getAlbumId());
        stmt.bindString(2, value.getSort());
      }
    };
  }

  @Override
  public long insert(final AlbumSort albumSort) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the rowid of the row just written.
      long _result = __insertionAdapterOfAlbumSort.insertAndReturnId(albumSort);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getSort(final long albumId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT sort FROM fm_album_sort WHERE album_id = ? ", 1);
    _statement.bindLong(1, albumId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No row, or a NULL sort, gives null.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      // The pooled query goes back to Room's pool only after the cursor is closed, on success or
      // failure.
      _statement.release();
    }
  }
}
