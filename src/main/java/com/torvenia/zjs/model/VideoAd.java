/*
 * Describes one video advertisement as public fields: id, video and cover addresses, name,
 * duration, link target and a numeric style code.
 */
package com.torvenia.zjs.model;

public class VideoAd {

    /**
     * 广告id
     */
    public String adId;

    /**
     * 广告资源地址
     */
    public String videoUrl;

    /**
     * 广告名称
     */
    public String adName;

    /**
     * 广告时长
     */
    public int duration;

    /**
     * 广告跳转地址
     */
    public String linkUrl;

    /**
     * 广告规格：1：竖版短， 2:长版宽，3：小文字
     */
    public int adStyle;

    /**
     * 广告资源地址
     */
    public String adCoverResources;
}
