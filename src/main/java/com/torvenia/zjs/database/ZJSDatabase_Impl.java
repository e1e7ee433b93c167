/*
 * Builds the SQLite open helper for ZJSDatabase. On first creation it makes the message table and
 * records IDENTITY_HASH in room_master_table, and on each open it hands the database to Room and
 * starts invalidation tracking. It also supplies the tracker, a clear-all that deletes every
 * message in a transaction, and one lazily made MessageDao_Impl.
 */
package com.torvenia.zjs.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * The implementation Room loads for ZJSDatabase, written by hand in the shape of the generated one
 * (room-compiler does not run in this build). The table must stay in step with PushMessage.
 */
public final class ZJSDatabase_Impl extends ZJSDatabase {
  /**
   * Stored in room_master_table when the tables are made. On open, RoomOpenHelper compares it with
   * the stored value, so a changed string no longer matches an existing database file.
   */
  private static final String IDENTITY_HASH = "zjs-message-1";

  private volatile MessageDao _messageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version, which has to equal the version declared on
    // ZJSDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`content` TEXT NOT NULL, `title` TEXT NOT NULL, `news_id` TEXT NOT NULL, `news_type` INTEGER NOT NULL, `cover_img_url` TEXT, `push_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `message`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Starts the invalidation tracking that loadLimitMessages relies on to reload after
        // writes.
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Every existing schema is reported valid, so no column check runs; only the CREATE
        // statement above keeps the table matched to PushMessage.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // "message" is the only tracked table, with no shadow tables or views; observers must name it
    // exactly.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "message");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `message`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @NonNull
  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    }
    // Double-checked with the volatile field, so concurrent first calls still create one DAO.
    synchronized (this) {
      if (_messageDao == null) {
        _messageDao = new MessageDao_Impl(this);
      }
      return _messageDao;
    }
  }
}
