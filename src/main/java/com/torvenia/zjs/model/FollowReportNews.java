/*
 * Holds one followed news item as public fields. getItemType returns news_type so that a
 * multi-type list adapter can choose a row layout for each item.
 */
package com.torvenia.zjs.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FollowReportNews implements MultiItemEntity {
    public String news_id;
    public int news_type;
    public String title;
    public String digest;
    public int cover_type;
    public String cover_img_url;
    public String cover_img_url2;
    public String cover_img_url3;
    public String mp_name; // 来源
    public String published_at;
    public int browse_count;
    public String browse_count_string;
    public int comment_count;
    public int comment_flag; // 评论开关
    public int browse_flag; // 观看开关
    public Long published_atLeft;

    @Override
    public int getItemType() {
        return news_type;
    }
}
