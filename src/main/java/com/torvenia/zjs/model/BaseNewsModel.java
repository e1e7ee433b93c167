/*
 * Holds the fields common to a news item's detail, such as id, title, digest, share data and mp_
 * author fields, along with counts and flags. Boxed types let an absent value stay null rather
 * than 0.
 */
package com.torvenia.zjs.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("all")
public class BaseNewsModel {
    public String news_id;
    public Integer news_is_like;
    public Long mp_id;
    public String mp_name;
    public String news_digest;
    public String portrait_url;
    public Integer is_concern;
    public Integer is_show_person;
    public String share_url;
    public String share_img;
    public String original_author_desc;
    public Integer original_flag;
    /**
     * Gson maps the JSON key share_adv_map onto this field, whose Java name differs.
     */
    @SerializedName("share_adv_map")
    public ShareAd shareAd;
    public String title;
    public Integer mp_concern_count;
    public Integer news_is_favorite;
    public Integer share_flag;
    public Integer fav_flag;
    public Integer comment_count;
    public Integer report_flag;
    //点赞计数
    public Integer like_count;
    //点赞状态标志
    public Integer like_flag;
    //评论状态标志
    public Integer comment_flag;

}
