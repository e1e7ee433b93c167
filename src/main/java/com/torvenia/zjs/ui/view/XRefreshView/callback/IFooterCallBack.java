/*
 * Contract for a load-more footer: ready, start, complete and reset notifications, plus enabling,
 * showing or hiding, its height, and binding to an XRefreshView.
 */
package com.torvenia.zjs.ui.view.XRefreshView.callback;

import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView;

public interface IFooterCallBack {
    void onLoadMoreReady();

    void onLoadMoreStart();

    void onLoadMoreComplete();

    void onLoadMoreReset();

    void setLoadMoreEnabled(boolean enable);

    int getFooterHeight();

    void show(boolean show);

    boolean isShowing();

    void attachRefreshView(XRefreshView refreshView);
}
