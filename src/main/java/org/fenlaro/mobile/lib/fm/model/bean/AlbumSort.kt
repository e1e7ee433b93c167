/*
 * Room row storing one sort string per album, keyed by album id.
 */
package org.fenlaro.mobile.lib.fm.model.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

/**
 * Default values give Room a no-argument constructor.
 */
@Entity(tableName = "fm_album_sort")
data class AlbumSort(
    @PrimaryKey
    @ColumnInfo(name = "album_id") var albumId: Long = 0L,
    @ColumnInfo(name = "sort") var sort: String = ""
) : Serializable
