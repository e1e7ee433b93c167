/*
 * Data for a column page: title, banner, introduction and share fields. Its content is grouped as
 * a list of SubjectNews categories.
 */
package com.torvenia.zjs.model;

import java.util.List;

public class ColumnNewsList {

    public int fav_flag;
    public String share_url;
    public String share_img;
    public String news_digest;
    public ShareAd share_adv_map;
    public String title;
    public List<SubjectNews> column_category_list;
    public String banner_img_url;
    public long column_id;
    public String introduction;
    public int share_flag;
    public int news_is_favorite;

}
