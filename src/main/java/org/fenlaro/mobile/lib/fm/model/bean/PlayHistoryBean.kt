/*
 * Room entity stored in table fm_play_history and keyed by songId, recording play progress for one
 * song. The SongInfo track goes into column fm_play_track as JSON through the nested
 * TrackConverter. Each secondary constructor first calls the no-argument default form, then
 * overwrites only the fields it takes.
 */
package org.fenlaro.mobile.lib.fm.model.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.google.gson.Gson
import com.lzx.starrysky.provider.SongInfo
import java.io.Serializable

@Entity(tableName = "fm_play_history")
@TypeConverters(PlayHistoryBean.TrackConverter::class)
data class PlayHistoryBean(
    @PrimaryKey
    var songId: Long = 0,
    var groupId: Long? = 0,
    var percent: Int = 0,
    var datatime: Long? = 0,
    @ColumnInfo(name = "fm_play_track")
    var track: SongInfo? = null
) : Serializable {
    /**
     * Every field is assigned, so none of the defaults survive.
     */
    constructor(
        songId: Long,
        groupId:Long,
        percent: Int,
        datatime: Long,
        track: SongInfo?
    ) : this() {
        this.songId = songId
        this.groupId = groupId
        this.percent = percent
        this.datatime = datatime
        this.track = track
    }

    /**
     * The track stays null, so the converter writes a null column.
     */
    constructor(songId: Long,groupId:Long, percent: Int, datatime: Long) : this() {
        this.songId = songId
        this.datatime = datatime
        this.percent = percent
        this.groupId = groupId
    }

    /**
     * Percent stays 0 and the track stays null.
     */
    constructor(songId: Long,groupId:Long, datatime: Long) : this() {
        this.songId = songId
        this.datatime = datatime
        this.groupId = groupId
    }

    /**
     * The song id is printed under the label soundId. The track is printed through SongInfo's own
     * toString.
     */
    override fun toString(): String {
        return "PlayHistoryBean{soundId=$songId, groupId=$groupId, percent=$percent, datatime=$datatime, track=$track}"
    }

    /** Stores the track as JSON in the database. */
    class TrackConverter {

        @TypeConverter
        fun objectToString(info: SongInfo?): String? {
            // A null track maps to a null column rather than to JSON text.
            return if (info == null) null else Gson().toJson(info)
        }

        @TypeConverter
        fun stringToObject(s: String?): SongInfo? {
            // A new Gson is built on each call. A null column gives back a null track.
            return if (s == null) null else Gson().fromJson(s, SongInfo::class.java)
        }
    }
}
