/*
 * Holds one leader's profile for display and sharing: background and portrait images, name,
 * descriptive texts, position title, and the share switch, thumbnail and link. It is a plain bean
 * with public fields plus matching getters and setters, and no logic.
 */
package com.torvenia.zjs.model;

public class PsLeaderDetail {
    public String backgroundUrl;//领导人背景图片
    public String headPortraitUrl;//领导头像
    public String introduction;//个人履历
    public String leaderName;//领导姓名
    /**
     * Boxed Long, so it stays null when never assigned, unlike the primitive shareFlag below,
     * which falls back to 0.
     */
    public Long politicalSituationLeaderId;//政情领导人ID
    public String resume;//个人简介
    /**
     * An unassigned value reads 0, which the trailing comment treats as sharing not open.
     */
    public int shareFlag;//政事分享标识 0：不开放 1：开放
    public String shareThumbnailsUrl;//政事推荐图片
    public String shareUrl;//政事分享h5链接地址
    public String summary;//领导简介
    public String title;//领导分工信息

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLeaderName() {
        return leaderName;
    }

    /**
     * May return null; assigning the result to a primitive long unboxes it and throws
     * NullPointerException in that case.
     */
    public Long getPoliticalSituationLeaderId() {
        return politicalSituationLeaderId;
    }

    public String getResume() {
        return resume;
    }

    public int getShareFlag() {
        return shareFlag;
    }

    public String getShareThumbnailsUrl() {
        return shareThumbnailsUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setHeadPortraitUrl(String headPortraitUrl) {
        this.headPortraitUrl = headPortraitUrl;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    /**
     * Accepts null, which clears the id.
     */
    public void setPoliticalSituationLeaderId(Long politicalSituationLeaderId) {
        this.politicalSituationLeaderId = politicalSituationLeaderId;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public void setShareFlag(int shareFlag) {
        this.shareFlag = shareFlag;
    }

    public void setShareThumbnailsUrl(String shareThumbnailsUrl) {
        this.shareThumbnailsUrl = shareThumbnailsUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
