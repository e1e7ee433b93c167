/*
 * Room DAO for the fm_play_history table that inserts play records and reads them back by song, by
 * album group newest first, or as one song's stored percent.
 */
package org.fenlaro.mobile.lib.fm.model.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import org.fenlaro.mobile.lib.fm.model.bean.PlayHistoryBean

@Dao
interface FmPlayHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(playHistory: PlayHistoryBean): Long

    /**
     * Sorts by datatime descending with limit 1, so the list holds the newest record or is empty.
     */
    @Query("SELECT * FROM fm_play_history  order by datatime desc limit  1")
    suspend fun getLastTrack(): List<PlayHistoryBean>?

    @Query("SELECT * FROM fm_play_history WHERE  songId= :dataId")
    suspend fun getTrackById(dataId: Long): List<PlayHistoryBean>?

    @Query("SELECT * FROM fm_play_history WHERE groupId = :albumId order by datatime desc limit :count ")
    suspend fun queryPlayHistoryDesc(albumId: Long, count: Int): List<PlayHistoryBean>?


    @Query("SELECT percent FROM fm_play_history WHERE  songId= :songId")
    fun getPercentById(songId: Long): Int?

}
