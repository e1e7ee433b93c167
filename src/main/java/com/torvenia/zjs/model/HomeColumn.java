/*
 * One column entry with a cover image, id, title, author name and news type.
 */
package com.torvenia.zjs.model;

public class HomeColumn {

    public String cover_img_url;
    public String id;
    public String mp_name;
    public int news_type;
    public String title;

}
