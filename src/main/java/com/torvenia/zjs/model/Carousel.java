/*
 * One slide or marquee entry. Every String field starts as "", so unset text is empty rather than
 * null.
 */
package com.torvenia.zjs.model;

public class Carousel {

    public int news_type;
    public String image_url = "";
    public String image_desc = "";
    public String click_news_id = "";
    public String click_url = "";
    public int click_type;
    public int is_need_token;
    public String linkUrl = "";
    public String title = "";

}
