/*
 * Declares the Room queries on the message table: one insert, a total and an unread count,
 * newest-first pages as a Flowable or a plain list, a mark-all-read Completable and two deletes.
 */
package com.torvenia.zjs.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.torvenia.zjs.model.PushMessage
import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * Messages newest first. isRead holds 1 for an unread message.
 */
@Dao
interface MessageDao {

    @Insert
    fun insertMessage(message: PushMessage)

    @Query("SELECT COUNT(*) FROM message")
    fun getMessageCount(): Int

    @Query("SELECT COUNT(*) FROM message WHERE isRead = 1")
    fun getUnreadCount(): Int

    /**
     * With offset 20 and limit 10, this gives the 21st to 30th newest messages.
     */
    @Query("SELECT * FROM message ORDER BY push_time DESC LIMIT :limit OFFSET :offset")
    fun loadLimitMessages(offset: Int, limit: Int): Flowable<List<PushMessage>>

    @Query("SELECT * FROM message ORDER BY push_time DESC LIMIT :limit OFFSET :offset")
    fun loadLimitMessagesNoRx(offset: Int, limit: Int): List<PushMessage>

    /**
     * As a Completable, it does nothing until subscribed.
     */
    @Query("UPDATE message SET isRead = 0")
    fun markAllRead(): Completable

    @Delete
    fun deleteMessages(vararg messages: PushMessage)

    @Query("DELETE FROM message")
    fun deleteAllMessages()
}
