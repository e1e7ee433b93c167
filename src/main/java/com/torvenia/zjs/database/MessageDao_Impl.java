/*
 * Runs MessageDao's queries against the Room database passed to the constructor. The constructor
 * builds one insertion adapter, one deletion adapter and two shared statements, kept for the DAO's
 * lifetime. Each write runs inside begin, setTransactionSuccessful and end, so a write that throws
 * is rolled back. Each read borrows a pooled RoomSQLiteQuery, walks the cursor and releases both
 * in finally. loadLimitMessages wraps loadLimitMessagesNoRx in a Flowable that runs it again
 * whenever the InvalidationTracker reports a change to the message table.
 */
package com.torvenia.zjs.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torvenia.zjs.model.PushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * Room DAO for the message table, written by hand in the shape of the generated one. Column order in
 * the insert statement follows PushMessage's fields.
 */
public final class MessageDao_Impl implements MessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PushMessage> __insertionAdapterOfPushMessage;

  private final EntityDeletionOrUpdateAdapter<PushMessage> __deletionAdapterOfPushMessage;

  private final SharedSQLiteStatement __preparedStmtOfMarkAllRead;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessages;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPushMessage = new EntityInsertionAdapter<PushMessage>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so AUTOINCREMENT assigns the next id. A
        // non-zero id is kept as given, and if that id already exists, OR ABORT fails the insert.
        return "INSERT OR ABORT INTO `message` (`content`,`title`,`news_id`,`news_type`,`cover_img_url`,`push_time`,`type`,`isRead`,`id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushMessage value) {
        // Positions 1 to 9 must follow the column list above. Only cover_img_url (5) is
        // null-checked, as it is the one nullable column in the table.
        stmt.bindString(1, value.getContent());
        stmt.bindString(2, value.getTitle());
        stmt.bindString(3, value.getNews_id());
        stmt.bindLong(4, value.getNews_type());
        if (value.getCover_img_url() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCover_img_url());
        }
        stmt.bindLong(6, value.getPush_time());
        stmt.bindLong(7, value.getType());
        stmt.bindLong(8, value.isRead());
        stmt.bindLong(9, value.getId());
      }
    };
    this.__deletionAdapterOfPushMessage = new EntityDeletionOrUpdateAdapter<PushMessage>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so the other fields of a message passed in play no part.
        return "DELETE FROM `message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushMessage value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfMarkAllRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE message SET isRead = 0";
      }
    };
    this.__preparedStmtOfDeleteAllMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM message";
      }
    };
  }

  @Override
  public void insertMessage(final PushMessage message) {
    // The transaction is marked successful only if insert returns normally; if the insert throws,
    // endTransaction rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPushMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessages(final PushMessage... messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every message is deleted within this one transaction, so if any delete throws, none of
      // them is kept. An empty array commits with no change.
      __deletionAdapterOfPushMessage.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable markAllRead() {
    // The action runs only on subscription, on the subscribing thread. The statement is released
    // after endTransaction even when the update throws.
    return Completable.fromAction(() -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllRead.acquire();
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
        __preparedStmtOfMarkAllRead.release(_stmt);
      }
    });
  }

  @Override
  public void deleteAllMessages() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessages.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMessages.release(_stmt);
    }
  }

  @Override
  public int getMessageCount() {
    return count("SELECT COUNT(*) FROM message");
  }

  @Override
  public int getUnreadCount() {
    return count("SELECT COUNT(*) FROM message WHERE isRead = 1");
  }

  /**
   * Shared by both counts: the query binds no arguments, and an empty cursor yields 0, though
   * COUNT(*) returns one row even for an empty table.
   */
  private int count(String _sql) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<PushMessage>> loadLimitMessages(final int offset, final int limit) {
    // As Room's own Flowable queries do: read again each time the message table changes
    return Flowable.<Object>create(emitter -> {
      // Each change to the message table pushes a signal; the set of table names is only a
      // trigger, and the map below ignores it.
      final InvalidationTracker.Observer observer = new InvalidationTracker.Observer("message") {
        @Override
        public void onInvalidated(Set<String> tables) {
          emitter.onNext(tables);
        }
      };
      __db.getInvalidationTracker().addObserver(observer);
      // Cancelling the subscription removes the observer from the tracker.
      emitter.setCancellable(() -> __db.getInvalidationTracker().removeObserver(observer));
      // This first signal, sent on subscription, loads the initial page. With LATEST, signals that
      // arrive while a query runs collapse into one pending reload, and observeOn(io) runs each
      // query and delivers each list on an io thread.
      emitter.onNext(new Object());
    }, BackpressureStrategy.LATEST).observeOn(Schedulers.io()).map(signal -> loadLimitMessagesNoRx(offset, limit));
  }

  @Override
  public List<PushMessage> loadLimitMessagesNoRx(final int offset, final int limit) {
    final String _sql = "SELECT * FROM message ORDER BY push_time DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // LIMIT is bound first and OFFSET second, following the placeholders rather than the parameter
    // order; offset 0 with limit 15 returns the 15 newest rows.
    _statement.bindLong(1, limit);
    _statement.bindLong(2, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, and a missing column throws.
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
      final int _cursorIndexOfNewsType = CursorUtil.getColumnIndexOrThrow(_cursor, "news_type");
      final int _cursorIndexOfCoverImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_img_url");
      final int _cursorIndexOfPushTime = CursorUtil.getColumnIndexOrThrow(_cursor, "push_time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<PushMessage> _result = new ArrayList<PushMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The constructor takes eight fields and id is set afterwards; a NULL cover_img_url comes
        // back from getString as null.
        final PushMessage _item = new PushMessage(_cursor.getString(_cursorIndexOfContent),
            _cursor.getString(_cursorIndexOfTitle), _cursor.getString(_cursorIndexOfNewsId),
            _cursor.getInt(_cursorIndexOfNewsType), _cursor.getString(_cursorIndexOfCoverImgUrl),
            _cursor.getLong(_cursorIndexOfPushTime), _cursor.getInt(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfIsRead));
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
