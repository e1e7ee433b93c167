package com.torvenia.zjs.model;

/**
 * The entry type of ChatbotMsg.news_info.
 */
public class Notice {

    public String news_id;
    public int news_type;
    public String title;

}
