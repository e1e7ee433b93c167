package com.torvenia.zjs.model;

import java.io.Serializable;

/**
 * Serializable, so every field added here must also be serializable or serializing the object
 * fails.
 */
public class ShareAd implements Serializable {
    public long id;
    //1 长沙
    public int channel;
    //广告跳转地址
    public String linkUrl;
    //广告出名称
    public String adName;
    //广告规格：1：竖版短， 2:长版宽，3：小文字
    public int adStyle;
    //广告资源地址
    public String adCoverResources;
    //广告id
    public String adId;
    //广告资源地址
    public String videoUrl;
}
