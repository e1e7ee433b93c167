package com.torvenia.zjs.model;

public class Welfare {

    /**
     * image_url # 图片地址
     * click_url # 点击跳转url
     */
    public String image_url;
    public String click_url;
    /**
     * image_desc is not listed in the field notes above.
     */
    public String image_desc;
}
