/*
 * One page of news, with items in pageData or content, plus the page count and refresh_count.
 */
package com.torvenia.zjs.model;

import java.util.List;

public class NewsList {

    public int refresh_count;//推荐的新闻刷新了多少次
    public List<News> pageData;
    public int allPageNum;
    public List<News> content;

}
