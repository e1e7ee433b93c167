/*
 * Carries the full detail of one article as plain public fields. These include its URL, title,
 * digest and publish time, the share and ad blocks, a tag list, the first comment page, author
 * fields under the mp_ prefix, and integer flags and counts for like, favorite, share, report and
 * comment state. It has no behaviour of its own.
 */
package com.torvenia.zjs.model;

import java.util.List;

@SuppressWarnings("all")
public class ArticleNews {
    public String article_url;
    public int comment_count;
    public CommentList comment_map;
    public int fav_flag;
    public String news_digest;
    public int news_is_like;
    public String published_at;
    public int share_flag;
    public String share_img;
    public String share_url;
    public int switches;
    public String title;
    public ShareAd share_adv_map;
    public ShareAd news_adv_map;
    public List<Tag> tag_list;
    public String mp_id;
    public String mp_name;
    public String portrait_url;
    public int is_concern;
    public int is_show_person;
    public String original_author_desc;
    public int original_flag;
    public int mp_concern_count;
    public String voiceUrl;

    public int like_count;
    public int news_is_favorite;
    public int like_flag;
    public int report_flag;
    public int comment_flag;

}
