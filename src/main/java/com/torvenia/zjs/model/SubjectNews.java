/*
 * Pairs a category name and string id with that category's list of News items.
 */
package com.torvenia.zjs.model;

import java.util.List;

public class SubjectNews {
    public String category_name;
    public String category_id;
    public List<News> news_list;
}
