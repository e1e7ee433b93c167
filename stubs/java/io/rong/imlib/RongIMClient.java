// Stand-in for RongCloud IMLib (io.rong.imlib), not served by the registry: records the app key and
// the token it was given; with no IM server here a connection with a token is taken as up (its user
// id is unknown here, so it answers an empty one), and chat rooms are joined and left while it is up.
package io.rong.imlib;

import android.content.Context;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static String appKey;
    private static String lastToken;
    private static boolean connected;

    public enum ConnectionErrorCode { NOT_INITIALIZED, TOKEN_EMPTY }

    public enum ErrorCode { NOT_CONNECTED }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode code);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The last token a connection was asked with, null before any. */
    public static String getLastToken() {
        return lastToken;
    }

    public static void connect(String token, ConnectCallback callback) {
        lastToken = token;
        if (callback == null) return;
        if (appKey == null) callback.onError(ConnectionErrorCode.NOT_INITIALIZED);
        else if (token == null || token.isEmpty()) callback.onError(ConnectionErrorCode.TOKEN_EMPTY);
        else {
            connected = true;
            callback.onSuccess("");
        }
    }

    public void disconnect() {
        connected = false;
    }

    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        if (callback == null) return;
        if (connected) callback.onSuccess();
        else callback.onError(ErrorCode.NOT_CONNECTED);
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        joinChatRoom(chatRoomId, 0, callback);
    }
}
