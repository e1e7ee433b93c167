/*
 * Header image for a feed, with its click target and an is_suspension flag.
 */
package com.torvenia.zjs.model;

public class NewsHeader {

    public String click_url;
    public String image_url;
    public int news_type;
    public int click_type;
    public String click_news_id;

    public int is_suspension;//是否固定

}
