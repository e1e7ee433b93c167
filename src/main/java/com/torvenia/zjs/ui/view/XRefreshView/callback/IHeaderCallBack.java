/*
 * Contract for a pull-to-refresh header: refresh state notifications, move progress as a percent
 * with Y offset and delta, last refresh time, enabling, showing and its height.
 */
package com.torvenia.zjs.ui.view.XRefreshView.callback;

public interface IHeaderCallBack {
    void onRefreshReady();

    void onRefreshStart();

    void onRefreshFinished(boolean isSuccess, int delay);

    void onRefreshCancel();

    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    void setRefreshEnabled(boolean enable);

    void show();

    int getHeaderHeight();

    void onRefreshComplete();

    void onRefreshIdle();
}
