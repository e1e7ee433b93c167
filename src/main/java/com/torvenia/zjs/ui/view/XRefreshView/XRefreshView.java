package com.torvenia.zjs.ui.view.XRefreshView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvenia.zjs.ui.view.XRefreshView.callback.IFooterCallBack;
import com.torvenia.zjs.ui.view.XRefreshView.callback.IHeaderCallBack;

/**
 * Pull to refresh and load more around one content view, the child given in the layout. Pulling
 * the content down past the header's height and letting go refreshes; pulling it up at its end
 * past the footer loads more (or, with attachFooter, scrolling a RecyclerView to its end does).
 * The header and footer follow the state through IHeaderCallBack and IFooterCallBack, and the
 * listener hears the refresh, the load-more and every move of the header.
 */
public class XRefreshView extends ViewGroup {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private View content;
    private View header;
    private IHeaderCallBack headerCallBack;
    private View footer;
    private IFooterCallBack footerCallBack;
    /** The footer at the end of an attached RecyclerView's adapter, when attachFooter was called. */
    private IFooterCallBack adapterFooter;
    private SimpleXRefreshListener listener;
    /** Whether scrolling an attached list (attachFooter) to its end loads more by itself. */
    public boolean autoLoadMore = true;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean loadComplete = false;
    private boolean moveForHorizontal = false;
    private boolean releaseToLoadMore = false;
    private boolean pullUpWhenLoadDisabled = false;
    private boolean disallowIntercept = false;
    private int pinnedTime = 1000;

    private int state = IDLE;
    /** How far the content is moved: above 0 the header shows, below 0 the footer. */
    private int offset = 0;
    private boolean dragging = false;
    private boolean pullingDown = false;
    private boolean horizontalGesture = false;
    private boolean refreshReady = false;
    private float downX;
    private float downY;
    private float lastY;
    private final int touchSlop;
    private ValueAnimator animator;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
        if (header == null) {
            setCustomHeaderView(new XRefreshViewAdHeader(getContext()));
        }
        XAdapterViewFooter defaultFooter = new XAdapterViewFooter(getContext());
        footer = defaultFooter;
        footerCallBack = defaultFooter;
        footerCallBack.attachRefreshView(this);
        footerCallBack.show(pullLoadEnable);
        addView(footer);
    }

    /** The header must implement IHeaderCallBack; it replaces the one shown so far. */
    public void setCustomHeaderView(View headerView) {
        if (!(headerView instanceof IHeaderCallBack)) {
            throw new IllegalArgumentException("the header view must implement IHeaderCallBack");
        }
        if (header != null) {
            removeView(header);
        }
        header = headerView;
        headerCallBack = (IHeaderCallBack) headerView;
        headerCallBack.setRefreshEnabled(pullRefreshEnable);
        addView(header);
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (headerCallBack != null) {
            headerCallBack.setRefreshEnabled(enable);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (footerCallBack != null) {
            footerCallBack.setLoadMoreEnabled(enable);
            footerCallBack.show(enable);
        }
    }

    /** How long, in ms, the header stays with its result before it slides back. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    /** Once a gesture has gone sideways it is left to the children (pagers, banners) to its end. */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    /** Loading more waits for the finger to let go instead of starting as the footer shows whole. */
    public void enableReleaseToLoadMore(boolean enable) {
        releaseToLoadMore = enable;
    }

    /** Lets a RecyclerView content be pulled up past its end and spring back when loading is off. */
    public void enableRecyclerViewPullUp(boolean enable) {
        pullUpWhenLoadDisabled = enable;
    }

    /** Whether the content still moves up at its end while pull-load is disabled. */
    public void setMoveFootWhenDisablePullLoadMore(boolean move) {
        pullUpWhenLoadDisabled = move;
    }

    /** While true, a child (a web page, a banner) keeps the gesture and nothing is pulled. */
    public void disallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
    }

    /**
     * Makes the end of an adapter's list the load-more trigger: footer is the view at the end of
     * the adapter, and scrolling recyclerView to its end loads more while autoLoadMore is set.
     */
    public void attachFooter(RecyclerView recyclerView, IFooterCallBack footer, boolean autoLoadMore) {
        adapterFooter = footer;
        footer.attachRefreshView(this);
        this.autoLoadMore = autoLoadMore;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (XRefreshView.this.autoLoadMore && dy > 0 && !rv.canScrollVertically(1)) {
                    startLoadMore(true);
                }
            }
        });
    }

    /** True when everything has been loaded: load-more stays off until this is set false again. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        if (complete) {
            stopLoadMore();
        }
        for (IFooterCallBack callBack : new IFooterCallBack[]{footerCallBack, adapterFooter}) {
            if (callBack == null) {
                continue;
            }
            if (complete) {
                callBack.onLoadMoreComplete();
            } else {
                callBack.onLoadMoreReset();
            }
        }
    }

    public void startRefresh() {
        if (!pullRefreshEnable || state != IDLE || headerCallBack == null) {
            return;
        }
        beginRefresh(false);
    }

    public void stopRefresh() {
        stopRefresh(true);
    }

    public void stopRefresh(boolean success) {
        stopRefresh(success, 0);
    }

    /** refreshCount, when above 0, is told in the header: how many new items the refresh brought. */
    public void stopRefresh(boolean success, int refreshCount) {
        if (state != REFRESHING) {
            return;
        }
        if (refreshCount > 0 && header instanceof XRefreshViewAdHeader) {
            ((XRefreshViewAdHeader) header).showRefreshCount(refreshCount);
        }
        headerCallBack.onRefreshFinished(success, pinnedTime);
        if (success) {
            headerCallBack.setRefreshTime(System.currentTimeMillis());
        }
        postDelayed(() -> {
            state = IDLE;
            animateTo(0);
            headerCallBack.onRefreshIdle();
        }, pinnedTime);
    }

    public void stopLoadMore() {
        if (state != LOADING) {
            return;
        }
        state = IDLE;
        for (IFooterCallBack callBack : new IFooterCallBack[]{footerCallBack, adapterFooter}) {
            if (callBack != null && !loadComplete) {
                callBack.onLoadMoreReset();
            }
        }
        if (offset < 0) {
            animateTo(0);
        }
    }

    private void beginRefresh(boolean pulled) {
        state = REFRESHING;
        refreshReady = false;
        headerCallBack.onRefreshStart();
        animateTo(headerHeight());
        if (listener != null) {
            listener.onRefresh(pulled);
        }
    }

    private void startLoadMore(boolean silent) {
        if (loadComplete || state != IDLE) {
            return;
        }
        state = LOADING;
        IFooterCallBack callBack = silent && adapterFooter != null ? adapterFooter : footerCallBack;
        if (callBack != null) {
            callBack.onLoadMoreStart();
        }
        if (listener != null) {
            listener.onLoadMore(silent);
        }
    }

    private int headerHeight() {
        return headerCallBack == null ? 0 : headerCallBack.getHeaderHeight();
    }

    private int footerHeight() {
        return footerCallBack == null ? 0 : footerCallBack.getFooterHeight();
    }

    private boolean canPull(boolean down) {
        if (content == null || state != IDLE) {
            return false;
        }
        if (down) {
            return pullRefreshEnable && !content.canScrollVertically(-1);
        }
        return ((pullLoadEnable && !loadComplete) || pullUpWhenLoadDisabled) && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disallowIntercept) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                horizontalGesture = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev);
            default:
                break;
        }
        return false;
    }

    private boolean startDragIfPulled(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (moveForHorizontal && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            horizontalGesture = true;
        }
        if (horizontalGesture || Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        if (!canPull(dy > 0)) {
            return false;
        }
        dragging = true;
        pullingDown = dy > 0;
        lastY = ev.getY();
        if (animator != null) {
            animator.cancel();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (disallowIntercept) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                horizontalGesture = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!startDragIfPulled(ev)) {
                    return true;
                }
                float delta = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                moveBy((int) delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void moveBy(int delta) {
        int target = pullingDown ? Math.max(0, offset + delta) : Math.min(0, offset + delta);
        setOffset(target, target - offset);
        if (pullingDown) {
            boolean ready = offset >= headerHeight();
            if (ready != refreshReady) {
                refreshReady = ready;
                if (ready) {
                    headerCallBack.onRefreshReady();
                } else {
                    headerCallBack.onRefreshCancel();
                }
            }
        } else if (pullLoadEnable && !loadComplete && -offset >= footerHeight()) {
            if (releaseToLoadMore) {
                footerCallBack.onLoadMoreReady();
            } else {
                startLoadMore(false);
            }
        }
    }

    private void release() {
        if (pullingDown) {
            if (offset >= headerHeight() && headerHeight() > 0) {
                beginRefresh(true);
            } else {
                refreshReady = false;
                animateTo(0);
            }
        } else if (pullLoadEnable && !loadComplete && -offset >= footerHeight()) {
            startLoadMore(false);
            animateTo(-footerHeight());
        } else if (state != LOADING || offset < -footerHeight()) {
            animateTo(state == LOADING ? -footerHeight() : 0);
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            int value = (int) a.getAnimatedValue();
            setOffset(value, value - offset);
        });
        animator.start();
    }

    private void setOffset(int newOffset, int delta) {
        offset = newOffset;
        if (offset >= 0 && headerCallBack != null) {
            int height = headerHeight();
            double percent = height == 0 ? 0 : (double) offset / height;
            headerCallBack.onHeaderMove(percent, offset, delta);
            if (listener != null) {
                listener.onHeaderMove(percent, offset);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentHeight = child.getMeasuredHeight();
            } else {
                child.measure(childWidth, wrap);
            }
        }
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentHeight : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (state == REFRESHING && offset == 0 && !dragging && (animator == null || !animator.isRunning())) {
            offset = headerHeight();
        }
        if (header != null) {
            header.layout(0, offset - header.getMeasuredHeight(), width, offset);
        }
        if (content != null) {
            content.layout(0, offset, width, offset + content.getMeasuredHeight());
        }
        if (footer != null) {
            footer.layout(0, height + offset, width, height + offset + footer.getMeasuredHeight());
        }
    }

    /** Listener with every callback empty: callers override the ones they need. */
    public static class SimpleXRefreshListener {
        /** isPullDown: the user pulled the header down, rather than the code calling startRefresh. */
        public void onRefresh(boolean isPullDown) {
        }

        /** isSilence: the end of an attached list triggered it, not a pull on the footer. */
        public void onLoadMore(boolean isSilence) {
        }

        /** headerMovePercent: how much of the header shows (1.0 = all of it); offsetY in px. */
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }
}
