/*
 * Two view positions that start at -1. init resets both of them back to -1.
 */
package com.torvenia.zjs.model;

public class GovSubscriber {

    //当前分区展示
    public int tag_selected = -1;
    //当前订阅点击到第几个
    public int subscribe_pos = -1;

    public void init() {
        tag_selected = -1;
        subscribe_pos = -1;
    }

}
