/*
 * Share and collection data for one article, built by one of three constructors. The
 * seven-argument form leaves article_url null and isCollect false. The nine-argument form also
 * sets those two fields. The no-argument form leaves every field at its default, so shareAd is
 * null.
 */
package com.torvenia.zjs.model;

import java.io.Serializable;

public class NewsMore implements Serializable {
    public String newsId;
    public String news_digest;
    public String share_img;
    public String title;
    public String share_url;
    public int share_flag;

    public String article_url;//URL
    public boolean isCollect;//是否已收藏

    public ShareAd shareAd = null;

    public NewsMore(String newsId, int share_flag, String share_url, String title, String share_img, String news_digest, ShareAd shareAd) {
        this.newsId = newsId;
        this.share_flag = share_flag;
        this.share_url = share_url;
        this.title = title;
        this.share_img = share_img;
        this.news_digest = news_digest;
        this.shareAd = shareAd;
    }

    /**
     * Same as the seven-argument form, plus the article URL and the collected state.
     */
    public NewsMore(String newsId, int share_flag, String share_url, String title, String share_img, String news_digest, ShareAd shareAd, String article_url, boolean isCollect) {
        this.newsId = newsId;
        this.share_flag = share_flag;
        this.share_url = share_url;
        this.title = title;
        this.share_img = share_img;
        this.news_digest = news_digest;
        this.shareAd = shareAd;
        this.article_url = article_url;
        this.isCollect = isCollect;

    }

    public NewsMore() {

    }
}
