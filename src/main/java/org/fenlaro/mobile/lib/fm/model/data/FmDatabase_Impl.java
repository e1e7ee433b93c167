/*
 * Builds the SQLite schema behind FmDatabase and hands out its two DAOs. createOpenHelper wires a
 * RoomOpenHelper delegate that creates or drops the fm_play_history and fm_album_sort tables and
 * records IDENTITY_HASH in room_master_table. The invalidation tracker watches the same two
 * tables, clearAllTables empties them, and each DAO getter builds its DAO once per database and
 * then reuses it.
 */
package org.fenlaro.mobile.lib.fm.model.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * The implementation Room loads for FmDatabase, written by hand in the shape of the generated one
 * (room-compiler does not run in this build). The tables must stay in step with PlayHistoryBean
 * and AlbumSort.
 */
public final class FmDatabase_Impl extends FmDatabase {
  /**
   * RoomOpenHelper checks this value against the one stored in room_master_table when an existing
   * file opens; it is passed as both the identity and the legacy hash.
   */
  private static final String IDENTITY_HASH = "zjs-fm-2";

  private volatile FmPlayHistoryDao _fmPlayHistoryDao;

  private volatile FmAlbumSortDao _fmAlbumSortDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version Room compares with the version of an existing database file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Nullability here has to match what FmPlayHistoryDao_Impl binds and reads: groupId,
        // datatime and fm_play_track may be NULL, songId and percent may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fm_play_history` (`songId` INTEGER NOT NULL, `groupId` INTEGER, `percent` INTEGER NOT NULL, `datatime` INTEGER, `fm_play_track` TEXT, PRIMARY KEY(`songId`))");
        // sort is NOT NULL, so each album row carries a sort string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fm_album_sort` (`album_id` INTEGER NOT NULL, `sort` TEXT NOT NULL, PRIMARY KEY(`album_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `fm_play_history`");
        _db.execSQL("DROP TABLE IF EXISTS `fm_album_sort`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The tracker is started on every open, so changes made through the DAOs are reported to
        // observers of these tables.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The result is valid without reading any table, so the opened file's columns are not
        // compared with createAllTables here.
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
    // The two empty maps mean no shadow tables and no views; only the two named tables are
    // tracked.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "fm_play_history", "fm_album_sort");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries are allowed; both DELETEs share one
    // transaction, so a failure in either leaves both tables as they were.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `fm_play_history`");
      _db.execSQL("DELETE FROM `fm_album_sort`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @NonNull
  @Override
  public FmPlayHistoryDao playHistoryDao() {
    // Double-checked: the volatile read skips the lock once the DAO exists, and the second check
    // under the lock stops two threads from each building one.
    if (_fmPlayHistoryDao != null) {
      return _fmPlayHistoryDao;
    }
    synchronized (this) {
      if (_fmPlayHistoryDao == null) {
        _fmPlayHistoryDao = new FmPlayHistoryDao_Impl(this);
      }
      return _fmPlayHistoryDao;
    }
  }

  @NonNull
  @Override
  public FmAlbumSortDao albumSortDao() {
    // Same lazy, single-instance pattern as playHistoryDao.
    if (_fmAlbumSortDao != null) {
      return _fmAlbumSortDao;
    }
    synchronized (this) {
      if (_fmAlbumSortDao == null) {
        _fmAlbumSortDao = new FmAlbumSortDao_Impl(this);
      }
      return _fmAlbumSortDao;
    }
  }
}
