/*
 * Builds the open helper Room uses for the feeds database. On first creation it makes the feeds
 * table and Room's master table holding IDENTITY_HASH; on open it records the database and starts
 * invalidation tracking. feedDao lazily creates one FeedDao_Impl, and clearAllTables empties feeds
 * in a transaction.
 */
package com.torvenia.zjs.ugc.model.data;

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
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Written into room_master_table on creation and passed to RoomOpenHelper as both identity
   * hashes, which it compares with the stored value on each open. Changing it makes an existing
   * file count as another schema.
   */
  private static final String IDENTITY_HASH = "zjs-feeds-3";

  private volatile FeedDao _feedDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS keeps a repeated call from failing on an existing table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feeds` (`id` INTEGER NOT NULL, `channelId` INTEGER NOT NULL, `commentCount` INTEGER, `content` TEXT, `createTime` TEXT NOT NULL, `feed_likes` TEXT, `feed_imgs` TEXT, `likeCount` INTEGER, `place` TEXT, `thumbnailUrl` TEXT NOT NULL, `userId` TEXT NOT NULL, `userNickname` TEXT NOT NULL, `userImage` TEXT NOT NULL, `picHeight` INTEGER NOT NULL, `picWidth` INTEGER NOT NULL, `shareUrl` TEXT, `likeStatus` INTEGER NOT NULL, `operateFlag` INTEGER NOT NULL, `imageType` INTEGER NOT NULL, `topic_list` TEXT, `type` INTEGER NOT NULL, `duration` INTEGER, `title` TEXT, `videoUrl` TEXT, `commentFlag` INTEGER NOT NULL, `likeFlag` INTEGER NOT NULL, `shareFlag` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `feeds`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database for the base class before starting invalidation tracking on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Reports every schema as valid without reading the tables.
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
    // Tracks only the feeds table, with no shadow tables or views.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "feeds");
  }

  @Override
  public void clearAllTables() {
    // Clearing must run off the main thread; endTransaction sits in finally so it runs even if the
    // delete throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `feeds`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @NonNull
  @Override
  public FeedDao feedDao() {
    // Double-checked creation: the volatile read skips locking once the DAO exists, and the locked
    // re-check ensures only one instance is made.
    if (_feedDao != null) {
      return _feedDao;
    }
    synchronized (this) {
      if (_feedDao == null) {
        _feedDao = new FeedDao_Impl(this);
      }
      return _feedDao;
    }
  }
}
