/*
 * Lays items out in a line and, through a PagerSnapHelper, snaps scrolling to one full page while
 * reporting page events to an OnViewPagerListener. The scroll methods store the last scroll delta,
 * whose sign sets the direction reported when a page detaches. A child attach that leaves one
 * child signals init, and going idle with one child signals selection. The snap helper is made in
 * the constructor and bound, together with the child listener, when the manager attaches to a
 * RecyclerView.
 */
package com.torvenia.zjs.ui.view.viewpager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ViewPagerLayoutManager extends LinearLayoutManager {

    public RecyclerView mRecyclerView;
    public PagerSnapHelper snapHelper;
    public OnViewPagerListener viewPagerListener;

    /**
     * Last dx or dy passed to a scroll method; positive means moving toward higher positions.
     */
    public int scrollDistance;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initSnapHelper();
    }



    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        mRecyclerView = view;
        // Removing first keeps a re-attach from registering the listener twice.
        mRecyclerView.removeOnChildAttachStateChangeListener(childAttachListener);
        mRecyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }



    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE://滚动停止

                View viewIdle = snapHelper.findSnapView(this);
                // Without a snap target, or for a view lacking layout params, no page is reported.
                if(viewIdle == null || viewIdle.getLayoutParams() == null){return;}
                int position = getPosition(viewIdle);//当前位置
                // Selection fires only when exactly one child remains, meaning the page has fully
                // settled; isBottom is true on the last item, e.g. position 4 of 5 items.
                if(viewPagerListener != null && getChildCount() ==1){
                    viewPagerListener.onPageSelected(position, position == getItemCount() - 1);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;
        }
    }


    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

        this.scrollDistance = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {

        this.scrollDistance = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }


    public final RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            // Fires on any attach that leaves a single child, such as the first page of the first
            // layout.
            if (viewPagerListener != null && getChildCount() == 1) {
                viewPagerListener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            // A zero or positive delta reports the page as left going forward (isNext true); a
            // negative delta reports a move back.
            if(scrollDistance >= 0){
                if(viewPagerListener != null){
                    viewPagerListener.onPageRelease(true,getPosition(view));
                }
            }else {
                if(viewPagerListener != null){
                    viewPagerListener.onPageRelease(false,getPosition(view));
                }
            }
        }
    };

    public void setOnViewPagerListener(OnViewPagerListener listener){
        this.viewPagerListener = listener;
    }

    public final void initSnapHelper(){
        snapHelper = new PagerSnapHelper();
    }
}
