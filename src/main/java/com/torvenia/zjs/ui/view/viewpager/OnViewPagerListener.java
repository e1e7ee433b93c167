/*
 * Callbacks a paging layout manager fires when its first page appears, a page leaves, or one
 * settles.
 */
package com.torvenia.zjs.ui.view.viewpager;

public interface OnViewPagerListener {

    /**
     * 初始化完成时调用
     */
    void onInitComplete();

    /**
     * 释放时调用
     * @param isNext 是否是向下滑动
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中时调用
     */
    void onPageSelected(int position, boolean isBottom);

}
