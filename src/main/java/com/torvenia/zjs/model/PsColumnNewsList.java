/*
 * Carries the data for one column page: header images and text, owner details, favourite, follow,
 * report and share flags, and a list of categories that each hold one page of News items. The
 * nesting runs PsColumnNewsList to SubjectCategoryListBean to NewsListBean to News, with no logic
 * at any level. Every field is public and also has a plain getter and setter, so direct field
 * writes bypass the setters entirely.
 */
package com.torvenia.zjs.model;

import java.util.List;

public class PsColumnNewsList {

    public String banner_img_url;//头部banner图片
    public String cover_img_url;//封面图片
    /**
     * An int reads 0 when never assigned, which the trailing comment maps to not favourited.
     */
    public int fav_flag;//收藏标识 0：未收藏 1：已收藏
    public String introduction;//简介
    public int is_concern;//跟帖关注标识 0：已关注 1：未关注
    public int is_show_person;//判断当前用户是否已开启政事 0：未登录 1：已登录
    public int mp_concern_count;//号主关注数量
    /**
     * Kept as a long here, while SubjectNewsList holds mp_id and subject_id as String, so values
     * moving between the two models need converting.
     */
    public long mp_id;//号主ID
    public String mp_name;//号主名称
    public String news_digest;//新闻概要
    public int original_flag;//原创 1 是 0 否
    public String portrait_url;//号主头像
    /**
     * Left unassigned this reads 0, which the trailing comment treats as already reported rather
     * than unknown.
     */
    public int report_flag;//举报标识 0：已举报 1：未举报
    public int share_flag;//政事分享标识 0：不开放 1：开放
    public String share_img;//政事推荐图片
    public String share_url;//政事分享h5链接地址
    /**
     * One entry per category, each carrying its own paged news list; the field stays null until
     * something assigns it.
     */
    public List<SubjectCategoryListBean> subject_category_list;
    public long subject_id;
    /**
     * Reads 0 when never set, which its comment maps to not showing the category list.
     */
    public int switches;//是否展示栏目分类标识 0：否 1：展示
    public String title;

    public String getBanner_img_url() {
        return banner_img_url;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public int getFav_flag() {
        return fav_flag;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIs_concern() {
        return is_concern;
    }

    public int getIs_show_person() {
        return is_show_person;
    }

    public int getMp_concern_count() {
        return mp_concern_count;
    }

    public long getMp_id() {
        return mp_id;
    }

    public String getMp_name() {
        return mp_name;
    }

    public String getNews_digest() {
        return news_digest;
    }

    public int getOriginal_flag() {
        return original_flag;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public int getReport_flag() {
        return report_flag;
    }

    public int getShare_flag() {
        return share_flag;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * Returns the stored list itself, so changes made through the result alter this object's
     * contents.
     */
    public List<SubjectCategoryListBean> getSubject_category_list() {
        return subject_category_list;
    }

    public long getSubject_id() {
        return subject_id;
    }

    public int getSwitches() {
        return switches;
    }

    public String getTitle() {
        return title;
    }

    public void setBanner_img_url(String banner_img_url) {
        this.banner_img_url = banner_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    public void setFav_flag(int fav_flag) {
        this.fav_flag = fav_flag;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIs_concern(int is_concern) {
        this.is_concern = is_concern;
    }

    public void setIs_show_person(int is_show_person) {
        this.is_show_person = is_show_person;
    }

    public void setMp_concern_count(int mp_concern_count) {
        this.mp_concern_count = mp_concern_count;
    }

    public void setMp_id(long mp_id) {
        this.mp_id = mp_id;
    }

    public void setMp_name(String mp_name) {
        this.mp_name = mp_name;
    }

    public void setNews_digest(String news_digest) {
        this.news_digest = news_digest;
    }

    public void setOriginal_flag(int original_flag) {
        this.original_flag = original_flag;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setReport_flag(int report_flag) {
        this.report_flag = report_flag;
    }

    public void setShare_flag(int share_flag) {
        this.share_flag = share_flag;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show up
     * here.
     */
    public void setSubject_category_list(List<SubjectCategoryListBean> subject_category_list) {
        this.subject_category_list = subject_category_list;
    }

    public void setSubject_id(long subject_id) {
        this.subject_id = subject_id;
    }

    public void setSwitches(int switches) {
        this.switches = switches;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Static nested, so instances can be created without an enclosing PsColumnNewsList.
     */
    public static class SubjectCategoryListBean {
        public long category_id;
        public String category_name;
        /**
         * Holds one paging wrapper object, not a list; the items themselves sit in its pageData.
         */
        public NewsListBean news_list;

        public long getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public NewsListBean getNews_list() {
            return news_list;
        }

        public void setCategory_id(long category_id) {
            this.category_id = category_id;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public void setNews_list(NewsListBean news_list) {
            this.news_list = news_list;
        }

        /**
         * Its two fields use camelCase while the enclosing types use snake_case, so any name-based
         * mapping must match each spelling exactly.
         */
        public static class NewsListBean {
            public int allPageNum;
            public List<News> pageData;

            public int getAllPageNum() {
                return allPageNum;
            }

            public List<News> getPageData() {
                return pageData;
            }

            public void setAllPageNum(int allPageNum) {
                this.allPageNum = allPageNum;
            }

            public void setPageData(List<News> pageData) {
                this.pageData = pageData;
            }

        }
    }
}
