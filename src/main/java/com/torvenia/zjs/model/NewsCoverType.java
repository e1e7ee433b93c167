package com.torvenia.zjs.model;

/**
 * Cover layout codes matched against News.cover_type. News.getItemType tests IMAGE_RIGHT, which is
 * 0 and also the int default, so an unset cover_type counts as IMAGE_RIGHT.
 */
public interface NewsCoverType {

    int IMAGE_RIGHT     = 0;
    int IMAGE_LARGE     = 1;
    int IMAGE_THREE     = 2;
    int IMAGE_NONE      = 3;
    int IMAGE_FLAT      = 4;

    // 视频类型
    int IMAGE_VIDEO     = 7;
    // 图片全屏
    int IMAGE_FULL      = 6;



}
