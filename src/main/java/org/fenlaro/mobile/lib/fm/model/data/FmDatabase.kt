/*
 * Defines the Room database that holds the play history and album sort tables, and exposes one
 * lazily built instance and its two DAOs through the companion. Reading historyDao or albumSortDao
 * runs the companion's initialisation, which forces instance to build the database from the
 * application context in BaseApp.
 */
package org.fenlaro.mobile.lib.fm.model.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.torvenia.common.utils.BaseApp
import org.fenlaro.mobile.lib.fm.model.bean.AlbumSort
import org.fenlaro.mobile.lib.fm.model.bean.PlayHistoryBean

@Database(entities = [PlayHistoryBean::class, AlbumSort::class], version = 2, exportSchema = false)
abstract class FmDatabase : RoomDatabase() {

    abstract fun playHistoryDao(): FmPlayHistoryDao
    abstract fun albumSortDao(): FmAlbumSortDao

    companion object {

        const val DATABASE_NAME = "zjs-fm-db"

        private fun buildDatabase(context: Context): FmDatabase {
            return Room
                .databaseBuilder(context, FmDatabase::class.java, DATABASE_NAME)
                .addCallback(object : Callback() {})
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }

        val instance: FmDatabase by lazy {
            buildDatabase(BaseApp.INSTANCE.applicationContext)
        }

        val historyDao: FmPlayHistoryDao = instance.playHistoryDao()
        val albumSortDao: FmAlbumSortDao = instance.albumSortDao()

    }
}
