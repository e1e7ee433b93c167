package com.torvenia.zjs.event;

/**
 * Event carrying a kind, a type and a news id, all fixed at construction. It also has an optional
 * extra string that stays null until setExtra is called.
 */
public class NewsWebEvent {
    public final int kind;
    public final int type;
    public final String newsId;
    /**
     * The only mutable field; it can be replaced at any time after construction.
     */
    public String extra;

    public NewsWebEvent(int kind, int type, String newsId) {
        this.kind = kind;
        this.type = type;
        this.newsId = newsId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The news or feed the deep link opens: the third argument. */
    public String getNewsId() {
        return newsId;
    }

    public int getKind() {
        return kind;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
