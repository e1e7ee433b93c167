package com.torvenia.zjs.utils

import android.os.Handler
import io.rong.imlib.RongIMClient

/**
 * The live rooms' chat over RongCloud IM: one connection for the app, one chat room at a time.
 * Handlers added here get the room's messages (what 0, obj the message).
 */
object LiveKit {
    private val handlers = mutableListOf<Handler>()
    private var connected = false
    private var chatRoomId: String? = null

    @JvmStatic
    fun connect(token: String?, callback: RongIMClient.ConnectCallback) {
        RongIMClient.connect(token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) {
                connected = true
                callback.onSuccess(userId)
            }

            override fun onError(code: RongIMClient.ConnectionErrorCode?) {
                connected = false
                callback.onError(code)
            }

            override fun onDatabaseOpened(status: RongIMClient.DatabaseOpenStatus?) {
                callback.onDatabaseOpened(status)
            }
        })
    }

    @JvmStatic
    fun disconnect() {
        if (connected) RongIMClient.getInstance().disconnect()
        connected = false
        chatRoomId = null
    }

    @JvmStatic
    fun isConnected(): Boolean = connected

    /** Connected: a live's player sets up its danmaku, which show before its chat room is joined. */
    @JvmStatic
    fun isOnline(): Boolean = connected

    @JvmStatic
    fun joinChatRoom(roomId: String, defMessageCount: Int, callback: RongIMClient.OperationCallback) {
        RongIMClient.getInstance().joinChatRoom(roomId, defMessageCount, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                chatRoomId = roomId
                callback.onSuccess()
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                callback.onError(errorCode)
            }
        })
    }

    @JvmStatic
    fun quitChatRoom(callback: RongIMClient.OperationCallback) {
        val roomId = chatRoomId
        chatRoomId = null
        RongIMClient.getInstance().quitChatRoom(roomId, callback)
    }

    @JvmStatic
    fun addHandler(handler: Handler) {
        handlers.add(handler)
    }

    @JvmStatic
    fun removeHandler(handler: Handler) {
        handlers.remove(handler)
    }
}
