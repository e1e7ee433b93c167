/*
 * Shows an editable channel list in a RecyclerView with three registered layouts: a title row
 * (type 1), a movable channel (type 3) and a fixed channel (type 5). Pressing down on a movable
 * channel's text passes its view holder to the drag listener, if one has been set through the
 * setter. The RecyclerView is taken from the parent each time a holder is created. A nested
 * animation listener removes a temporary image view when its animation ends and shows the original
 * view again if it was hidden.
 */
package com.torvenia.zjs.ui.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.listener.OnChannelDragListener;
import com.torvenia.zjs.model.Channel;

import java.util.List;

/**
 * 频道拖拽列表
 */
public class ChannelAdapter extends BaseMultiItemQuickAdapter<Channel, BaseViewHolder> {

    /**
     * Null until setOnChannelDragListener is called, and touches on movable channels start no drag
     * while it is null.
     */
    public OnChannelDragListener channelDragListener;

    public void setOnChannelDragListener(OnChannelDragListener channelDragListener) {
        this.channelDragListener = channelDragListener;
    }

    public RecyclerView mRecyclerView;
    public final int itemWidth;

    public ChannelAdapter(List<Channel> data) {
        super(data);
        // A fixed value that does not depend on the screen or the layout.
        itemWidth = 360;
        addItemType(1, R.layout.item_channel_title);
        addItemType(3, R.layout.item_channel);
        addItemType(5, R.layout.item_channel_fixed);
    }

    @Override
    public void convert(final com.chad.library.adapter.base.BaseViewHolder helper, final Channel item) {
        switch (helper.getItemViewType()) {
            // movable channel: touching it starts a drag
            case 3:
                helper.setOnTouchListener(R.id.tvChannel, new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (channelDragListener != null)
                                channelDragListener.onStartDrag(helper);
                        }
                        // Returning false leaves the touch unconsumed, so the view still handles
                        // it normally after the drag has been started.
                        return false;
                    }
                });
                // Uses the channel's own type field, not the view type, so the add hint shows only
                // for channels whose model type is 1.
                helper.setVisible(R.id.add_tips,item.type == 1);
                helper.setText(R.id.tvChannel, item.name);
                break;
            // titles
            case 1:
            case 2:
                break;
            // fixed channel
            case 5:
                helper.setText(R.id.tvChannel, item.name);
                helper.setVisible(R.id.add_tips,item.type == 1);
                break;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast assumes the adapter is only attached to a RecyclerView, and the field holds
        // whichever list last created a holder.
        mRecyclerView = (RecyclerView) parent;
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Removes the animated image from its parent and shows the view again when the animation ends.
     */
    public static class RemoveAnimatedImageListener implements Animation.AnimationListener {
        public ViewGroup parent;
        public ImageView image;
        public View view;

        public void onAnimationStart(Animation animation) {
        }

        /**
         * The parent, image and view fields must all be assigned before the animation runs;
         * otherwise this call throws.
         */
        public void onAnimationEnd(Animation animation) {
            this.parent.removeView(this.image);
            // Only an INVISIBLE view is restored, so a view that was set to GONE stays hidden.
            if (this.view.getVisibility() == View.INVISIBLE) {
                this.view.setVisibility(View.VISIBLE);
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
}
