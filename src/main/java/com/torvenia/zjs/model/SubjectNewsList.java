package com.torvenia.zjs.model;

import java.util.List;

/**
 * subject_id, mp_id and news_id are Strings here, unlike the long ids in PsColumnNewsList.
 */
public class SubjectNewsList {

    public String subject_id;

    /**
     * share_flag # 政事分享标识 0：不开放 1：开放
     * share_img # 政事推荐图片
     * share_url # 政事分享h5链接地址
     * is_concern # 跟帖关注标识 0：已关注 1：未关注
     * is_show_person # 判断当前用户是否已开启政事 0：未登录 1：已登录
     * mp_concern_count # 号主关注数量
     * portrait_url # 号主头像
     */
    public int share_flag;
    public String share_img;
    public String share_url;
    /**
     * Same inverted convention as elsewhere: 0 means already followed.
     */
    public int is_concern;
    public int is_show_person;
    public int mp_concern_count;
    public String mp_id;
    public String portrait_url;
    public String banner_img_url;
    public String title;

    public String news_digest;
    public String introduction;
    public String news_id;
    public String mp_name;

    /**
     * Stays null when the response carries no share ad.
     */
    public ShareAd share_adv_map;

    public List<SubjectNews> subject_category_list;
}
