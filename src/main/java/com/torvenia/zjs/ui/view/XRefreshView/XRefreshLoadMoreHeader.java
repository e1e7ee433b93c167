/*
 * Gives XRefreshView a header that is nothing but a spinner, driven through IHeaderCallBack.
 * XRefreshView calls onRefreshStart when a refresh begins, onRefreshFinished from stopRefresh, and
 * onRefreshIdle once the pinned time has passed. The spinner turns only between the first of these
 * and any of the others. getHeaderHeight gives the pull distance that XRefreshView uses as its
 * refresh threshold.
 */
package com.torvenia.zjs.ui.view.XRefreshView;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torvenia.zjs.ui.view.XRefreshView.callback.IHeaderCallBack;

/**
 * A header for lists whose pull-down loads older items (the chat's history): only a spinner,
 * turning while they load.
 */
public class XRefreshLoadMoreHeader extends FrameLayout implements IHeaderCallBack {

    private final ProgressBar progress;

    public XRefreshLoadMoreHeader(Context context) {
        super(context);
        progress = new ProgressBar(context);
        // 32dp in pixels: at density 3 this gives a 96 px spinner with 32 px padding above and
        // below, so the header measures 160 px.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        int padding = size / 3;
        setPadding(0, padding, 0, padding);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
        // Kept still until onRefreshStart makes it spin.
        progress.setIndeterminate(false);
    }

    @Override
    public void onRefreshReady() {
    }

    @Override
    public void onRefreshStart() {
        progress.setIndeterminate(true);
    }

    @Override
    public void onRefreshFinished(boolean isSuccess, int delay) {
        progress.setIndeterminate(false);
    }

    @Override
    public void onRefreshCancel() {
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        // INVISIBLE rather than GONE keeps the header's measured height, so the pull threshold
        // does not change when refresh is turned off.
        setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public int getHeaderHeight() {
        // Before the first measure this is 0, and then XRefreshView's release never starts a
        // refresh.
        return getMeasuredHeight();
    }

    @Override
    public void onRefreshComplete() {
        progress.setIndeterminate(false);
    }

    @Override
    public void onRefreshIdle() {
        progress.setIndeterminate(false);
    }
}
