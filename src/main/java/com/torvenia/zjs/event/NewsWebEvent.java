package com.torvenia.zjs.event;

public class NewsWebEvent {
    public final int id;
    public final int position;
    public final String title;
    /**
     * The only mutable field. It stays null until setExtra is called.
     */
    public String extra;

    public NewsWebEvent(int id, int position, String title) {
        this.id = id;
        this.position = position;
        this.title = title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The news or feed the deep link opens: the third argument. */
    public String getNewsId() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public String getExtra() {
        return extra;
    }
}
