/*
 * The main news item, used as a row in multi-type feed lists. news_type holds one of the TYPE_
 * codes, and getItemType maps it onto the adapter's row type, along with is_24h_news, styleCode
 * and cover_type. As a result, one news_type can render in several ways. Identity rests on
 * news_id: equals and hashCode both use it, so two objects with the same id are equal and hash
 * alike. makeSectionTitleNews builds placeholder items that carry only header text.
 */
package com.torvenia.zjs.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class News implements MultiItemEntity, Serializable {

    public static final int TYPE_ZIJINHAO_MENU = -2;
    public static final int TYPE_24H_NEWS = -4;
    public int browse_count;
    public String browse_count_string;
    public int comment_count;
    public int browse_flag;
    public int fav_flag;
    public int share_flag;
    public int top_flag;
    public long currentPosition = 0;
    public int audio_duration;
    public boolean isMute = true;
    public List<Element> elements;
    public int encrypt_flag = 1;

    public static final int TYPE_WEATH = -1;
    public static final int TYPE_ARTICLE = 0;
    public static final int TYPE_ATLAS = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_SUBJECT = 4;
    public static final int TYPE_LIVE = 5;
    public static final int TYPE_FOLLOW_REPORT = 6;

    public static final int TYPE_QA = 7;
    public static final int TYPE_ACTIVITY = 8;
    public static final int TYPE_VR_IMAGE = 9;
    public static final int TYPE_VR_VIDEO = 10;
    public static final int TYPE_COLUMN = 11;
    public static final int TYPE_AD = 12;
    public static final int TYPE_CAROUSEL = 13;
    public static final int TYPE_H5 = 14;
    public static final int TYPE_HEADER = 16;
    public static final int TYPE_LIVE_IMG = 17;
    public static final int TYPE_INTERACTIVE_VIDEO = 18;
    public static final int TYPE_MARQUEE = 19;
    public static final int TYPE_WEB_VIEW_VOTE = 98;
    public static final int TYPE_ELEMENTS = 99;
    public static final int TYPE_CATEGORY = -3;
    /**
     * These row types are derived by getItemType from styleCode or cover_type rather than stored
     * in news_type.
     */
    public static final int TYPE_ELEMENTS_HOT_NEWS_LIST = 10010;
    public static final int TYPE_ELEMENTS_VERTICAL_SLIDE = 10011;
    public static final int TYPE_VIDEO_AUDIO_RIGHT = 10012;
    public static final int TYPE_ELEMENTS_THEMATIC_TYPESETTING = 10013;
    public static final int TYPE_SECTION_TITLE = 10020;//分割线标题

    public String mp_name;
    public String news_id;
    public int news_is_favorite;
    public String share_img;
    public String share_url;
    public String title;
    public List<HomeColumn> column_map;
    public List<Carousel> slide_list;
    public List<Carousel> marquee_list;
    public int switches;
    public String news_digest;
    public NewsHeader image_map;
    public int news_type;
    public int cover_type;
    public String cover_img_url2;
    public String cover_img_url3;
    public String cover_img_url;
    public String video_url;
    public String voiceUrl;
    public String video_url_128k;
    public int video_duration;
    public int live_status = -1;
    public int img_count;
    public Long voteId;
    public int comment_flag;
    public String published_at;
    /**
     * Transient, so Java serialization of this Serializable item skips the field, and it reads
     * back as false.
     */
    public transient boolean isSectionLast = false;
    public String categoryName;
    public int categoryIndex = 0;
    public List<String> titleList;
    public String tag_bg_color;
    public String tag_frame_color;
    public String tag_font_color;
    public String tag_name;
    public String tag2_bg_color;
    public String tag2_frame_color;
    public String tag2_name;
    public String tag2_font_color;
    public String linkUrl;
    public String styleCode;
    public String recommend_id;

    // 是否24小时发布
    public Integer is_24h_news = 0;

    public Long published_atLeft;

    public String itemSectionTitle = null;//分割线标题
    public int itemSectionHeaderIndex = 0;//分割线标题哪个位置


    /**
     * 从文字，创建一个无实际意义的news，仅用于显示（section header）
     *
     * @param title       要显示的文字
     * @param headerIndex 在大段标题里的序号（一个大栏里，第几个section标题）
     */
    public static News makeSectionTitleNews(String title, int headerIndex) {
        // Only the header text, index and type are set. Every other field keeps its default, so
        // news_id is null and equality falls back to identity.
        News n = new News();
        n.itemSectionTitle = title;
        n.itemSectionHeaderIndex = headerIndex;
        n.news_type = TYPE_SECTION_TITLE;
        return n;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof News) {
            News newsObj = (News) obj;
            // Two items with news_id "12" are equal whatever their other fields. A null news_id
            // makes this return false.
            return news_id != null && news_id.equals(newsObj.news_id);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: items with the same news_id share a hash, and an item without an
        // id uses identity hashing.
        return news_id != null ? news_id.hashCode() : super.hashCode();
    }

    @Override
    public int getItemType() {
        // Checked first, so a 24-hour item always shows as TYPE_24H_NEWS, whatever its news_type.
        if (1 == is_24h_news) {
            return TYPE_24H_NEWS;
        }
        // Element blocks choose their row by styleCode. An unknown styleCode falls through, and
        // the item keeps TYPE_ELEMENTS (99) unless later checks change it.
        if (news_type == News.TYPE_ELEMENTS) {
            if ("YSPB00001".equals(styleCode)) {
                return News.TYPE_ELEMENTS_HOT_NEWS_LIST;
            } else if ("YSPB00002".equals(styleCode)) {
                return News.TYPE_ELEMENTS_VERTICAL_SLIDE;
            } else if ("YSPB00004".equals(styleCode)) {
                return News.TYPE_ELEMENTS_THEMATIC_TYPESETTING;
            }
        }

        // Media items with a right-side cover share one row type. Example: a TYPE_AUDIO item with
        // cover_type 0 (IMAGE_RIGHT) returns 10012, while cover_type 1 returns 3.
        if (News.TYPE_VIDEO == news_type ||
                News.TYPE_INTERACTIVE_VIDEO == news_type ||
                News.TYPE_VR_VIDEO == news_type ||
                News.TYPE_AUDIO == news_type) {

            if (NewsCoverType.IMAGE_RIGHT == cover_type) {
                return News.TYPE_VIDEO_AUDIO_RIGHT;
            }

        }
        // Every other case uses news_type unchanged as the row type.
        return news_type;
    }

    public boolean isAudio() {
        return news_type == TYPE_AUDIO;
    }

    /**
     * True for placeholders from makeSectionTitleNews, and for any item whose news_type is 10020.
     */
    public boolean isSectionHeader() {
        return news_type == TYPE_SECTION_TITLE;
    }

}
