package com.torvenia.zjs.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.model.PushMessage

/**
 * The push messages received on this device (the local message list).
 */
@Database(entities = [PushMessage::class], version = 1, exportSchema = false)
abstract class ZJSDatabase : RoomDatabase() {

    abstract fun messageDao(): MessageDao

    companion object {
        const val DATABASE_NAME = "zjs-message-db"

        @Volatile
        private var instance: ZJSDatabase? = null

        /** The unread count is read on the main thread (PersonalCenterFragment), so main-thread queries are allowed. */
        @JvmStatic
        fun getInstance(context: Context?): ZJSDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                (context ?: BaseApp.INSTANCE).applicationContext, ZJSDatabase::class.java, DATABASE_NAME
            ).allowMainThreadQueries().build().also { instance = it }
        }
    }
}
