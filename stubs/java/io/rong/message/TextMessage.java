// Stand-in for RongCloud IMLib (io.rong.message), not served by the registry: a chat text message.
package io.rong.message;

public class TextMessage {
    private final String content;

    public TextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
