/*
 * Saves and reads play-history rows, one per songId, in fm_play_history. insert and getPercentById
 * block the caller; getLastTrack, getTrackById and queryPlayHistoryDesc are suspend functions that
 * each build a pooled query and pass it to __queryRows, which runs it through CoroutinesRoom and
 * maps every row back to a PlayHistoryBean. One TrackConverter instance turns the track into
 * fm_play_track text on write and back on read.
 */
package org.fenlaro.mobile.lib.fm.model.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import org.fenlaro.mobile.lib.fm.model.bean.PlayHistoryBean;

/**
 * Room DAO for the fm_play_history table, written by hand in the shape of the generated one. The
 * track is stored as JSON through PlayHistoryBean.TrackConverter; the suspend queries run on
 * Room's query executor through CoroutinesRoom.
 */
public final class FmPlayHistoryDao_Impl implements FmPlayHistoryDao {
  public final RoomDatabase __db;

  public final PlayHistoryBean.TrackConverter __trackConverter = new PlayHistoryBean.TrackConverter();

  public final EntityInsertionAdapter<PlayHistoryBean> __insertionAdapterOfPlayHistoryBean;

  public FmPlayHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayHistoryBean = new EntityInsertionAdapter<PlayHistoryBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a song already in the table has its row overwritten, so each song keeps
        // only its latest group, percent, time and track.
        return "INSERT OR REPLACE INTO `fm_play_history` (`songId`,`groupId`,`percent`,`datatime`,`fm_play_track`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlayHistoryBean value) {
        // Placeholder numbers follow the column list of createQuery; the nullable groupId and
        // datatime bind NULL when absent, because unboxing a null Long for bindLong would throw.
        stmt.bindLong(1, value.getSongId());
        if (value.getGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getGroupId());
        }
        stmt.bindLong(3, value.getPercent());
        if (value.getDatatime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDatatime());
        }
        // The converter may return null, which is stored as a NULL fm_play_track.
        final String _tmp = __trackConverter.objectToString(value.getTrack());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
      }
    };
  }

  @Override
  public long insert(final PlayHistoryBean playHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPlayHistoryBean.insertAndReturnId(playHistory);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object getLastTrack(final Continuation<? super List<PlayHistoryBean>> continuation) {
    // Newest row by datatime, at most one; an empty table gives an empty list. SQLite sorts NULL
    // lowest, so rows without a datatime come last under desc.
    return __queryRows(RoomSQLiteQuery.acquire("SELECT * FROM fm_play_history  order by datatime desc limit  1", 0), continuation);
  }

  @Override
  public Object getTrackById(final long dataId, final Continuation<? super List<PlayHistoryBean>> continuation) {
    // songId is the primary key, so the list holds zero or one row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fm_play_history WHERE  songId= ?", 1);
    _statement.bindLong(1, dataId);
    return __queryRows(_statement, continuation);
  }

  @Override
  public Object queryPlayHistoryDesc(final long albumId, final int count, final Continuation<? super List<PlayHistoryBean>> continuation) {
    // Rows of one group, newest first, at most count of them; a count of 0 gives an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fm_play_history WHERE groupId = ? order by datatime desc limit ? ", 2);
    _statement.bindLong(1, albumId);
    _statement.bindLong(2, count);
    return __queryRows(_statement, continuation);
  }

  @Override
  public Integer getPercentById(final long songId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT percent FROM fm_play_history WHERE  songId= ?", 1);
    _statement.bindLong(1, songId);
    // Unlike the list queries this runs on the caller's thread, and it may not be called inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No row gives null.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** Runs the query off the caller's thread and reads every row into a PlayHistoryBean. */
  private Object __queryRows(final RoomSQLiteQuery _statement, final Continuation<? super List<PlayHistoryBean>> continuation) {
    // false opens no transaction; the cancellation signal lets cancelling the coroutine stop the
    // running query.
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<PlayHistoryBean>>() {
      @Override
      public List<PlayHistoryBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop; a missing column throws
          // rather than reading the wrong one.
          final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
          final int _cursorIndexOfDatatime = CursorUtil.getColumnIndexOrThrow(_cursor, "datatime");
          final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "fm_play_track");
          // The list is sized to the row count up front.
          final List<PlayHistoryBean> _result = new ArrayList<PlayHistoryBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PlayHistoryBean _item = new PlayHistoryBean();
            _item.setSongId(_cursor.getLong(_cursorIndexOfSongId));
            // The isNull checks keep NULL groupId and datatime as null instead of 0, matching how
            // bind writes them.
            _item.setGroupId(_cursor.isNull(_cursorIndexOfGroupId) ? null : _cursor.getLong(_cursorIndexOfGroupId));
            _item.setPercent(_cursor.getInt(_cursorIndexOfPercent));
            _item.setDatatime(_cursor.isNull(_cursorIndexOfDatatime) ? null : _cursor.getLong(_cursorIndexOfDatatime));
            _item.setTrack(__trackConverter.stringToObject(_cursor.isNull(_cursorIndexOfTrack) ? null : _cursor.getString(_cursorIndexOfTrack)));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement was acquired by the calling method and is released here after the rows
          // are read, so each acquired statement serves exactly one query.
          _statement.release();
        }
      }
    }, continuation);
  }
}
