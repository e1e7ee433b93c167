package com.torvenia.zjs.event;

/**
 * RefreshInfo carries no data; its type alone is the message.
 */
public class JLLibraryMessage {

    public static class RefreshInfo {
        public RefreshInfo(){

        }
    }

}
