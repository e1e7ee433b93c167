/*
 * Room DAO that stores one sort value per album in the fm_album_sort table, keyed by album_id.
 */
package org.fenlaro.mobile.lib.fm.model.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import org.fenlaro.mobile.lib.fm.model.bean.AlbumSort

@Dao
interface FmAlbumSortDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(albumSort: AlbumSort): Long

    /**
     * Returns null when the album has no row.
     */
    @Query("SELECT sort FROM fm_album_sort WHERE album_id = :albumId ")
    fun getSort(albumId: Long): String?
}
