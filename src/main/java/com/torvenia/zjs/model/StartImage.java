package com.torvenia.zjs.model;

/**
 * 文件描述：开屏广告
 */


public class StartImage {

    /**
     *  "ad_type": 广告位置类型 1-开屏广告 2-气泡
     * "type": 广告投放方式 1-广告链接 2-视频
     * "video_url": 视频地址
     * "image_logo_url": 广告标注图片地址
     */
    public int ad_type;
    public int type;
    public String video_url;
    public  String image_logo_url;

    //   1-强制显示，2-每天展示一次，3-每周展示一次，4-每月展示一次
    public int show_times;
    //   SDCard/app缓存路径/bubble.png
    public String img_url;
    //    推广链接
    public String jump_url;
    //    是否跳转，1-跳转，0-不跳转
    public int is_jump;

    /**
     * Public field, so a direct write bypasses the normalisation done in setMode.
     */
    public int mode = 0;// 0 广告模式 1 直接跳转地址模式/

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // Only 1 is kept as is, and every other value collapses to 0. For example, setMode(2) and
        // setMode(-1) both leave mode at 0.
        if(mode != 1){
            this.mode = 0;
        }else{
            this.mode = 1;
        }
    }

}
