package com.torvenia.zjs.ui.view.XRefreshView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvenia.zjs.R;
import com.torvenia.zjs.ui.view.XRefreshView.callback.IFooterCallBack;

/**
 * The load-more footer: under XRefreshView's content, or at the end of a list's adapter (see
 * XRefreshView.attachFooter). It tells the pull, the loading, and the end of the list, whose text
 * (the completed view) a screen may hide or show.
 */
public class XAdapterViewFooter extends LinearLayout implements IFooterCallBack {

    private final ProgressBar progress;
    private final TextView hint;
    private final TextView completedView;
    private boolean showing = true;

    public XAdapterViewFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.xrefreshview_footer, this, true);
        progress = findViewById(R.id.xrefresh_progress);
        hint = findViewById(R.id.xrefresh_hint);
        completedView = findViewById(R.id.xrefresh_complete);
    }

    /** Shows or hides the "no more" text, e.g. View.VISIBLE once the last page came. */
    public void setCompletedViewVisible(int visibility) {
        completedView.setVisibility(visibility);
    }

    @Override
    public void onLoadMoreReady() {
        hint.setText(R.string.xrefresh_release_load);
    }

    @Override
    public void onLoadMoreStart() {
        findViewById(R.id.xrefresh_loading).setVisibility(VISIBLE);
        completedView.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        hint.setText(R.string.xrefresh_loading);
    }

    @Override
    public void onLoadMoreComplete() {
        findViewById(R.id.xrefresh_loading).setVisibility(GONE);
        completedView.setVisibility(VISIBLE);
    }

    @Override
    public void onLoadMoreReset() {
        findViewById(R.id.xrefresh_loading).setVisibility(VISIBLE);
        completedView.setVisibility(GONE);
        progress.setVisibility(GONE);
        hint.setText(R.string.xrefresh_pull_up);
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        hint.setText(enable ? R.string.xrefresh_pull_up : R.string.xrefresh_no_more);
    }

    @Override
    public int getFooterHeight() {
        return getMeasuredHeight();
    }

    @Override
    public void show(boolean show) {
        showing = show;
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void attachRefreshView(XRefreshView refreshView) {
        // The footer keeps no link back: the refresh view drives it through these callbacks.
    }
}
