/*
 * Room DAO for the feed cache, kept per channel: bulk inserts, per-channel paging and per-channel
 * deletion.
 */
package com.torvenia.zjs.ugc.model.data

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torvenia.zjs.ugc.model.data.entity.Feed

@Dao
interface FeedDao {

    /**
     * A row with an existing primary key is overwritten; returns the row ids in input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFeeds(feeds: List<Feed>): List<Long>

    @Query("SELECT * FROM feeds WHERE channelId = :channelId")
    fun fetchFeedsByChannelId(channelId: String): DataSource.Factory<Int, Feed>

    @Query("delete from feeds WHERE channelId = :channelId")
    fun clearFeedCacheByChannelId(channelId: String): Int
}
