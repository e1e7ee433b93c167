/*
 * Integer layout codes for ad items, ranging from 6 to 11. NewsCoverType uses different numbers
 * for layouts with the same names.
 */
package com.torvenia.zjs.model;

public interface NewsAdType {
    int IMAGE_LEFT      = 7;
    int IMAGE_THREE     = 8;
    int IMAGE_FLAT      = 9;
    int IMAGE_LARGE     = 10;
    // 视频类型
    int IMAGE_VIDEO     = 11;
    // 无图
    int IMAGE_NONE      = 6;
}
