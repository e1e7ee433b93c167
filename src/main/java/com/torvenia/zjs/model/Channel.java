/*
 * A channel entry used as a row in a multi-type list adapter. It carries a name, numeric id, sort
 * order (seq_no) and stick flag, and itemType selects the row layout. The three constructors
 * differ only in how itemType is set: from a fixed default, from the stick flag, or passed in
 * directly. The static CHANNEL_ID constants name specific channel ids.
 */
package com.torvenia.zjs.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class Channel implements MultiItemEntity, Serializable {

    /**
     * Values for itemType. The constructors pick TYPE_MY_CHANNEL or TYPE_MY_CHANNEL_FIXED, or take
     * the type directly from the caller.
     */
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_MY_CHANNEL = 3;
    public static final int TYPE_OTHER_CHANNEL = 4;
    public static final int TYPE_MY_CHANNEL_FIXED = 5;
    public String name;
    public int id;
    public int seq_no;
    public int stick_flag;
    public int type;
    public int itemType;
    public static final int CHANNEL_ID_NEWS_RECOMMEND = 1;
    public static final int CHANNEL_ID_NEWS_AROUND = 9;
    public static final int CHANNEL_ID_NEWS_STUDIO = 2001;
    public static final int CHANNEL_ID_NEWS_CITY = 2000;
    public static final int CHANNEL_ID_NEWS_NJ = 6;
    public static final int CHANNEL_ID_E_PAPER = 101;
    public static final int CHANNEL_ID_ZJH = 6004;
    public static final int CHANNEL_ID_ZJH_2 = 6005;
    // VR
    public static final int CHANNEL_ID_VR = 6000;
    public static final int CHANNEL_ID_MEIPIAN = 6001;
    // 全国
    public static final int CHANNEL_ID_NATIONAL_CAPTURE = 5;
    // 直播
    public static final int CHANNEL_ID_LIVE = 6002;
    public static final int CHANNEL_ID_MLXC = 41;
    public static final int CHANNEL_ID_NANJING = 42;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Sets the order and flag fields to 0 and makes the entry an ordinary TYPE_MY_CHANNEL row.
     */
    public Channel(String name, int id) {
        this.name = name;
        this.id = id;
        seq_no = 0;
        stick_flag = 0;
        type = 0;
        itemType = TYPE_MY_CHANNEL;
    }

    public Channel(String name, int id, int seq_no, int stick_flag) {
        this.name = name;
        this.id = id;
        this.seq_no = seq_no;
        this.stick_flag = stick_flag;
        // Only stick_flag 1 yields the fixed item type. A value of 0, or any other value such as
        // 2, falls back to TYPE_MY_CHANNEL.
        if (stick_flag == 1) {
            this.itemType = TYPE_MY_CHANNEL_FIXED;
        } else {
            this.itemType = TYPE_MY_CHANNEL;
        }
        type = 0;
    }

    public String logo_url;

    /**
     * The first argument sets itemType, not the type field, which keeps its default of 0.
     */
    public Channel(int type, String name, int id, int seq_no, int stick) {
        this.name = name;
        this.id = id;
        this.seq_no = seq_no;
        this.stick_flag = stick;
        this.itemType = type;
    }

}
