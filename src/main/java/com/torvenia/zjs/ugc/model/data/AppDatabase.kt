/*
 * Keeps one shared Room database holding the Feed table. It is built from the application context
 * the first time `instance` is read. The companion also provides a ready FeedDao, and a callback
 * logs when the database is created or opened.
 */
package com.torvenia.zjs.ugc.model.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.ugc.model.data.entity.Feed
import com.torvenia.zjs.utils.LogUtils

@Database(entities = [Feed::class], version = 3, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun feedDao(): FeedDao

    companion object {
        const val DATABASE_NAME = "zjs-db"

        /**
         * Built on first read and then reused; `lazy`'s default synchronized mode means concurrent
         * first reads build it only once.
         */
        val instance: AppDatabase by lazy {
            buildDatabase(BaseApp.INSTANCE.applicationContext)
        }

        /**
         * Initialized when the companion loads, so reading `feedDao` also builds the database.
         */
        val feedDao: FeedDao = instance.feedDao()

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
                .addCallback(object : Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        LogUtils.logDebug("create database $DATABASE_NAME")
                    }

                    override fun onOpen(db: SupportSQLiteDatabase) {
                        super.onOpen(db)
                        LogUtils.logDebug("open database $DATABASE_NAME")
                    }
                })
                .build()
        }
    }
}
