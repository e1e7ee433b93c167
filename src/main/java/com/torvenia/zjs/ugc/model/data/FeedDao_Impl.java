/*
 * Stores and reads rows of the feeds table through a RoomDatabase. insertFeeds writes a list in
 * one transaction with INSERT OR REPLACE. clearFeedCacheByChannelId deletes one channel's rows.
 * fetchFeedsByChannelId returns a factory of paged data sources over one channel's rows. Three
 * converters turn the like, image and label fields into strings when binding and back into objects
 * when reading, so each column must use the same converter both ways. The insert adapter and
 * delete statement are built once in the constructor; the select query is built on each fetch
 * call.
 */
package com.torvenia.zjs.ugc.model.data;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torvenia.zjs.ugc.model.bean.UgcTopic;
import com.torvenia.zjs.ugc.model.data.entity.DynamicImage;
import com.torvenia.zjs.ugc.model.data.entity.DynamicImageConverters;
import com.torvenia.zjs.ugc.model.data.entity.DynamicLabelConverters;
import com.torvenia.zjs.ugc.model.data.entity.DynamicLikeConverters;
import com.torvenia.zjs.ugc.model.data.entity.DynamicLikeVOS;
import com.torvenia.zjs.ugc.model.data.entity.Feed;

import java.util.ArrayList;
import java.util.List;

public final class FeedDao_Impl implements FeedDao {
  /**
   * All statements and transactions go through this database, and the paged data sources watch its
   * feeds table.
   */
  public final RoomDatabase __db;

  /**
   * Each converter lives as long as the DAO and is used both ways: objectToString when binding a
   * Feed, stringToObject when reading a row.
   */
  public final DynamicLikeConverters __dynamicLikeConverters = new DynamicLikeConverters();

  public final DynamicImageConverters __dynamicImageConverters = new DynamicImageConverters();

  public final DynamicLabelConverters __dynamicLabelConverters = new DynamicLabelConverters();

  /**
   * Binds a Feed to the 27 placeholders of the insert query. Placeholder n must match the n-th
   * column named in the query, so adding a column means changing the query, the bind indexes and
   * the cursor reading together.
   */
  public final EntityInsertionAdapter<Feed> __insertionAdapterOfFeed;

  /**
   * A reusable delete statement that is acquired before each clear call and released after it.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearFeedCacheByChannelId;

  public FeedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeed = new EntityInsertionAdapter<Feed>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that clashes with a stored row on a unique or primary key
        // deletes the stored row and inserts the new one, instead of failing.
        return "INSERT OR REPLACE INTO `feeds` (`id`,`channelId`,`commentCount`,`content`,`createTime`,`feed_likes`,`feed_imgs`,`likeCount`,`place`,`thumbnailUrl`,`userId`,`userNickname`,`userImage`,`picHeight`,`picWidth`,`shareUrl`,`likeStatus`,`operateFlag`,`imageType`,`topic_list`,`type`,`duration`,`title`,`videoUrl`,`commentFlag`,`likeFlag`,`shareFlag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Feed value) {
        // id and channelId are primitives and are always bound as numbers. The boxed fields below
        // bind SQL NULL when they are null.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getChannelId());
        if (value.getCommentCount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCommentCount());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreateTime());
        }
        // The like data is stored as the converter's string in feed_likes, and a null string from
        // the converter stores NULL.
        final String _tmp;
        _tmp = __dynamicLikeConverters.objectToString(value.getDynamicLikeVOS());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __dynamicImageConverters.objectToString(value.getDynamicImageList());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getLikeCount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLikeCount());
        }
        if (value.getPlace() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPlace());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailUrl());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserId());
        }
        if (value.getUserNickname() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserNickname());
        }
        if (value.getUserImage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserImage());
        }
        // picHeight and picWidth, like the flags and type further down, are primitives with no
        // null case and are written as their numeric value.
        stmt.bindLong(14, value.getPicHeight());
        stmt.bindLong(15, value.getPicWidth());
        if (value.getShareUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getShareUrl());
        }
        stmt.bindLong(17, value.getLikeStatus());
        stmt.bindLong(18, value.getOperateFlag());
        stmt.bindLong(19, value.getImageType());
        // The label list goes into the topic_list column. Column names do not always follow
        // property names, so each value is placed by its position in the query.
        final String _tmp_2;
        _tmp_2 = __dynamicLabelConverters.objectToString(value.getLabelList());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_2);
        }
        stmt.bindLong(21, value.getType());
        if (value.getDuration() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getDuration());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getTitle());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getVideoUrl());
        }
        // The last three values fill placeholders 25 to 27, which are commentFlag, likeFlag and
        // shareFlag at the end of the column list.
        stmt.bindLong(25, value.getCommentFlag());
        stmt.bindLong(26, value.getLikeFlag());
        stmt.bindLong(27, value.getShareFlag());
      }
    };
    // The channel id is this statement's only parameter and is bound again on each clear call.
    this.__preparedStmtOfClearFeedCacheByChannelId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from feeds WHERE channelId = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertFeeds(final List<Feed> feedList) {
    // Throws if called from inside a suspending transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction. If any row fails, the exception skips
    // setTransactionSuccessful, and endTransaction rolls back every row.
    __db.beginTransaction();
    try {
      // Returns one row id per Feed, in list order. An empty list inserts nothing and yields an
      // empty list.
      List<Long> _result = __insertionAdapterOfFeed.insertAndReturnIdsList(feedList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Running in finally, endTransaction always closes the transaction and commits only if
      // setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public int clearFeedCacheByChannelId(final String channelId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts. The returned count is the number of
    // rows deleted.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearFeedCacheByChannelId.acquire();
    // A null channel id binds NULL. Since channelId = NULL is never true in SQL, the call then
    // deletes nothing and returns 0.
    if (channelId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, channelId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, and also when the delete fails, so it is
      // handed back for the next call.
      __preparedStmtOfClearFeedCacheByChannelId.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<java.lang.Integer, Feed> fetchFeedsByChannelId(String channelId) {
    // LimitOffsetDataSource cuts pages from this query by adding LIMIT and OFFSET to it.
    final String _sql = "SELECT * FROM feeds WHERE channelId = ?";
    // The query is acquired and bound once here. Every data source the factory creates shares it,
    // so each runs the same channel filter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (channelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelId);
    }
    // Each create() call returns a new data source, which the paging library asks for after the
    // previous one is invalidated.
    return new DataSource.Factory<java.lang.Integer, Feed>() {
      @Override
      public LimitOffsetDataSource<Feed> create() {
        // Passing the "feeds" table name makes the source watch that table, so writes to it
        // invalidate the source. false means pages are not loaded inside a transaction.
        return new LimitOffsetDataSource<Feed>(__db, _statement, false, "feeds") {
          @Override
          public List<Feed> convertRows(Cursor cursor) {
            // Column positions are looked up by name once per page. A missing column throws, which
            // ties these names to the table's columns.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            final int _cursorIndexOfDynamicLikeVOS = CursorUtil.getColumnIndexOrThrow(cursor, "feed_likes");
            final int _cursorIndexOfDynamicImageList = CursorUtil.getColumnIndexOrThrow(cursor, "feed_imgs");
            final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(cursor, "likeCount");
            final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(cursor, "place");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailUrl");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int _cursorIndexOfUserNickname = CursorUtil.getColumnIndexOrThrow(cursor, "userNickname");
            final int _cursorIndexOfUserImage = CursorUtil.getColumnIndexOrThrow(cursor, "userImage");
            final int _cursorIndexOfPicHeight = CursorUtil.getColumnIndexOrThrow(cursor, "picHeight");
            final int _cursorIndexOfPicWidth = CursorUtil.getColumnIndexOrThrow(cursor, "picWidth");
            final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(cursor, "shareUrl");
            final int _cursorIndexOfLikeStatus = CursorUtil.getColumnIndexOrThrow(cursor, "likeStatus");
            final int _cursorIndexOfOperateFlag = CursorUtil.getColumnIndexOrThrow(cursor, "operateFlag");
            final int _cursorIndexOfImageType = CursorUtil.getColumnIndexOrThrow(cursor, "imageType");
            final int _cursorIndexOfTopicList = CursorUtil.getColumnIndexOrThrow(cursor, "topic_list");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "videoUrl");
            final int _cursorIndexOfCommentFlag = CursorUtil.getColumnIndexOrThrow(cursor, "commentFlag");
            final int _cursorIndexOfLikeFlag = CursorUtil.getColumnIndexOrThrow(cursor, "likeFlag");
            final int _cursorIndexOfShareFlag = CursorUtil.getColumnIndexOrThrow(cursor, "shareFlag");
            // The list is sized to the cursor's row count, which is at most one page.
            final List<Feed> _result = new ArrayList<Feed>(cursor.getCount());
            // Each pass turns one row into one Feed.
            while(cursor.moveToNext()) {
              final Feed _item;
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              final long _tmpChannelId;
              _tmpChannelId = cursor.getLong(_cursorIndexOfChannelId);
              final Integer _tmpCommentCount;
              // Boxed Integer and Long fields check isNull first, so a stored NULL comes back as
              // null instead of 0. For example, a NULL commentCount gives a Feed whose
              // commentCount is null.
              if (cursor.isNull(_cursorIndexOfCommentCount)) {
                _tmpCommentCount = null;
              } else {
                _tmpCommentCount = cursor.getInt(_cursorIndexOfCommentCount);
              }
              final String _tmpContent;
              _tmpContent = cursor.getString(_cursorIndexOfContent);
              final String _tmpCreateTime;
              _tmpCreateTime = cursor.getString(_cursorIndexOfCreateTime);
              final String _tmp;
              // Stored strings go back through the same converters used when binding. A NULL
              // column reaches stringToObject as a null string.
              _tmp = cursor.getString(_cursorIndexOfDynamicLikeVOS);
              final DynamicLikeVOS _tmpDynamicLikeVOS;
              _tmpDynamicLikeVOS = __dynamicLikeConverters.stringToObject(_tmp);
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfDynamicImageList);
              final List<DynamicImage> _tmpDynamicImageList;
              _tmpDynamicImageList = __dynamicImageConverters.stringToObject(_tmp_1);
              final Integer _tmpLikeCount;
              if (cursor.isNull(_cursorIndexOfLikeCount)) {
                _tmpLikeCount = null;
              } else {
                _tmpLikeCount = cursor.getInt(_cursorIndexOfLikeCount);
              }
              final String _tmpPlace;
              _tmpPlace = cursor.getString(_cursorIndexOfPlace);
              final String _tmpThumbnailUrl;
              _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
              final String _tmpUserId;
              _tmpUserId = cursor.getString(_cursorIndexOfUserId);
              final String _tmpUserNickname;
              _tmpUserNickname = cursor.getString(_cursorIndexOfUserNickname);
              final String _tmpUserImage;
              _tmpUserImage = cursor.getString(_cursorIndexOfUserImage);
              final int _tmpPicHeight;
              // Primitive columns are read without a null check.
              _tmpPicHeight = cursor.getInt(_cursorIndexOfPicHeight);
              final int _tmpPicWidth;
              _tmpPicWidth = cursor.getInt(_cursorIndexOfPicWidth);
              final String _tmpShareUrl;
              _tmpShareUrl = cursor.getString(_cursorIndexOfShareUrl);
              final int _tmpLikeStatus;
              _tmpLikeStatus = cursor.getInt(_cursorIndexOfLikeStatus);
              final int _tmpOperateFlag;
              _tmpOperateFlag = cursor.getInt(_cursorIndexOfOperateFlag);
              final int _tmpImageType;
              _tmpImageType = cursor.getInt(_cursorIndexOfImageType);
              final String _tmp_2;
              _tmp_2 = cursor.getString(_cursorIndexOfTopicList);
              final List<UgcTopic> _tmpLabelList;
              _tmpLabelList = __dynamicLabelConverters.stringToObject(_tmp_2);
              final int _tmpType;
              _tmpType = cursor.getInt(_cursorIndexOfType);
              final Long _tmpDuration;
              if (cursor.isNull(_cursorIndexOfDuration)) {
                _tmpDuration = null;
              } else {
                _tmpDuration = cursor.getLong(_cursorIndexOfDuration);
              }
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              final String _tmpVideoUrl;
              _tmpVideoUrl = cursor.getString(_cursorIndexOfVideoUrl);
              final int _tmpCommentFlag;
              _tmpCommentFlag = cursor.getInt(_cursorIndexOfCommentFlag);
              final int _tmpLikeFlag;
              _tmpLikeFlag = cursor.getInt(_cursorIndexOfLikeFlag);
              final int _tmpShareFlag;
              _tmpShareFlag = cursor.getInt(_cursorIndexOfShareFlag);
              // The arguments follow the Feed constructor's parameter order, which matches the
              // insert query's column order. Any change to the constructor needs the same change
              // here.
              _item = new Feed(_tmpId,_tmpChannelId,_tmpCommentCount,_tmpContent,_tmpCreateTime,_tmpDynamicLikeVOS,_tmpDynamicImageList,_tmpLikeCount,_tmpPlace,_tmpThumbnailUrl,_tmpUserId,_tmpUserNickname,_tmpUserImage,_tmpPicHeight,_tmpPicWidth,_tmpShareUrl,_tmpLikeStatus,_tmpOperateFlag,_tmpImageType,_tmpLabelList,_tmpType,_tmpDuration,_tmpTitle,_tmpVideoUrl,_tmpCommentFlag,_tmpLikeFlag,_tmpShareFlag);
              _result.add(_item);
            }
            // A page with no rows yields an empty list.
            return _result;
          }
        };
      }
    };
  }
}
