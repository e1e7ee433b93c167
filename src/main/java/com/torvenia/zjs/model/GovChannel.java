/*
 * One selectable channel. isUserSubscribe is true only when is_subcribe equals 1.
 */
package com.torvenia.zjs.model;

public class GovChannel {

    public int is_subcribe;
    public String name;
    public long channelId;
    public int is_take;
    public String bg_cover_img;
    public boolean is_selected;//是否选中标签

    public boolean isUserSubscribe() {
        return is_subcribe == 1;
    }

}
