/*
 * Header data for a follow-up report: title, digest, cover image, publish time, share fields and
 * mp_ author fields. traceReport_page holds the first page of its report news.
 */
package com.torvenia.zjs.model;

public class FollowReportResp {
    public String img_url;
    public String news_digest;
    public String mp_id;
    public String mp_name;
    public String portrait_url;
    public ShareAd share_adv_map;
    public String published_at;
    public String report_id;
    public String share_url;
    public Integer share_flag;
    public String share_img;
    public String title;
    public Integer is_concern;
    public Integer mp_concern_count;
    public Integer is_show_person;
    public FollowReportPage traceReport_page;
}
