/*
 * Holds a user's profile: counts, points, avatar, contact and region text, per-platform binding
 * status and real-name certification details. Most fields bind by their own names; idCard,
 * isAuthorization and isCertified carry Gson @SerializedName annotations so their JSON keys stay
 * snake_case while the Java names are camelCase. Counts and statuses are boxed Integer and remain
 * null when unset, whereas login_type and sex are primitives that default to 0. openid starts as
 * an empty string rather than null.
 */
package com.torvenia.zjs.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    public int login_type;

    /**
     * 是否已设置密码
     */
    public Integer is_have_pwd;

    /**
     * 创建号主数量
     */
    public Integer mp_count;

    /**
     * 收藏文章数量
     */
    public Integer favorite_count;

    /**
     * 用户当前积分
     */
    public Integer current_point;

    /**
     * 用户头像url
     */
    public String headimgurl;

    /**
     * 用户id
     */
    public String user_id;

    /**
     * 生日
     */
    public String birthday;

    /**
     * 福利url
     */
    public String welfare_url;

    /**
     * 用户名
     */
    public String nickname;

    /**
     * 用户移动电话
     */
    public String mobile;

    /**
     * 用户性别
     */
    public int sex;

    /**
     * 省, 包括省,市,区,镇
     */
    public String province;

    /**
     * 城市，包括省,市,区,镇
     */
    public String city;

    /**
     * 区，包括省,市,区,镇
     */
    public String district;

    /**
     * 微信平台授权码
     */
    public Integer wx_status;

    /**
     * qq平台授权码
     */
    public Integer qq_status;

    /**
     * 微博平台授权码
     */
    public Integer wb_status;

    /**
     *openid
     */

    public String openid= "";


    public String certified_name;

    /**
     * Changing the annotation string, not the field name, is what changes which JSON key fills
     * this field.
     */
    @SerializedName("id_card")
    public String idCard;

    @SerializedName("is_authorization")
    public Integer isAuthorization;

    /**
     * Boxed, so unboxing a null result from getIsCertified into an int throws
     * NullPointerException.
     */
    @SerializedName("is_certified")
    public Integer isCertified;

    public String getCertified_name() {
        return certified_name;
    }

    public String getIdCard() {
        return idCard;
    }

    public Integer getIsAuthorization() {
        return isAuthorization;
    }

    public Integer getIsCertified() {
        return isCertified;
    }

    public void setCertified_name(String certified_name) {
        this.certified_name = certified_name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIsAuthorization(Integer isAuthorization) {
        this.isAuthorization = isAuthorization;
    }

    public void setIsCertified(Integer isCertified) {
        this.isCertified = isCertified;
    }
}
