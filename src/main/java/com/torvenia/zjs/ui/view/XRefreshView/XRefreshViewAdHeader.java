/*
 * Is XRefreshView's default header and reports the pull state through its hint text. XRefreshView
 * calls onRefreshReady once the offset reaches the header height and onRefreshCancel when it drops
 * below that. It calls onRefreshStart when a refresh begins, onRefreshFinished from stopRefresh
 * and onRefreshIdle after the pinned time. The hint text is also state: stopRefresh calls
 * showRefreshCount before onRefreshFinished, and onRefreshFinished reads the hint back to decide
 * whether to keep a count.
 */
package com.torvenia.zjs.ui.view.XRefreshView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvenia.zjs.R;
import com.torvenia.zjs.ui.view.XRefreshView.callback.IHeaderCallBack;

/**
 * XRefreshView's header: an ad slot (headAd, holding the cover_image the screens fill; hidden
 * until a screen shows it) above the pull hint, which tells the pull, the refresh and its result.
 */
public class XRefreshViewAdHeader extends LinearLayout implements IHeaderCallBack {

    public final View headAd;
    private final ProgressBar progress;
    private final TextView hint;
    private boolean refreshEnabled = true;

    public XRefreshViewAdHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.xrefreshview_ad_header, this, true);
        headAd = findViewById(R.id.head_ad);
        progress = findViewById(R.id.xrefresh_progress);
        hint = findViewById(R.id.xrefresh_hint);
    }

    /** Shown with the result of the refresh that is finishing: how many new items it brought. */
    public void showRefreshCount(int count) {
        hint.setText(getContext().getString(R.string.xrefresh_count, count));
    }

    @Override
    public void onRefreshReady() {
        hint.setText(R.string.xrefresh_release);
    }

    @Override
    public void onRefreshStart() {
        progress.setVisibility(VISIBLE);
        hint.setText(R.string.xrefresh_refreshing);
    }

    @Override
    public void onRefreshFinished(boolean isSuccess, int delay) {
        progress.setVisibility(GONE);
        // A failure always overwrites the hint. On success the hint still reads "refreshing" only
        // if showRefreshCount did not replace it first, so a count written just before survives.
        if (!isSuccess) {
            hint.setText(R.string.xrefresh_fail);
        } else if (!hint.getText().toString().equals(getContext().getString(R.string.xrefresh_refreshing))) {
            return; // a refresh count is already shown
        } else {
            hint.setText(R.string.xrefresh_success);
        }
    }

    @Override
    public void onRefreshCancel() {
        hint.setText(R.string.xrefresh_pull_down);
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        refreshEnabled = enable;
        // INVISIBLE keeps the header's measured height, so the pull threshold stays the same while
        // refresh is off.
        setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    @Override
    public void show() {
        // Follows refreshEnabled, so show never reveals a header that setRefreshEnabled(false)
        // hid.
        setVisibility(refreshEnabled ? VISIBLE : INVISIBLE);
    }

    @Override
    public int getHeaderHeight() {
        // The ad slot counts toward this height unless it is GONE, so showing the ad lengthens the
        // pull needed to refresh.
        return getMeasuredHeight();
    }

    @Override
    public void onRefreshComplete() {
        // Goes through the success path: the progress is hidden, and the success text appears
        // unless a count is already shown.
        onRefreshFinished(true, 0);
    }

    @Override
    public void onRefreshIdle() {
        // Resets the header for the next pull while it slides back out of view.
        progress.setVisibility(GONE);
        hint.setText(R.string.xrefresh_pull_down);
    }
}
