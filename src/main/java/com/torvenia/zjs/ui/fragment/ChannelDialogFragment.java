/*
 * Shows a full-screen dialog that lists channels in a four-column grid, with a header channel at
 * position 0, and lets the user drag channels to reorder them. The channel list and the cover
 * image URL come from the fragment arguments, and initViews builds the list and the grid. The
 * adapter reports drags back through onStartDrag and onItemMove. Each move is forwarded to
 * channelListener with positions shifted down by one to skip the header, and moveChannel then
 * applies it to the local list.
 */
package com.torvenia.zjs.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.common.component.viewGroup.mvp.BaseDialogFragment;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.zjs.R;
import com.torvenia.zjs.listener.ItemDragHelperCallBack;
import com.torvenia.zjs.listener.OnChannelDragListener;
import com.torvenia.zjs.listener.OnChannelListener;
import com.torvenia.zjs.model.Channel;
import com.torvenia.zjs.ui.adapter.ChannelAdapter;
import com.torvenia.zjs.utils.ContextExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelDialogFragment extends BaseDialogFragment implements OnChannelDragListener, View.OnClickListener {
    public OnChannelListener channelListener;
    public RecyclerView recyclerView;
    public ImageView coverView;
    /**
     * This backing list is shared with the adapter. Index 0 holds the header channel added in
     * initViews and the rest come from the arguments, so adapter positions equal indices here.
     */
    public final List<Channel> channels = new ArrayList<>();

    public ItemTouchHelper itemTouchHelper;
    public ChannelAdapter adapter;
    public String imageUrl;


    public void setOnChannelListener(OnChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_channel, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close_ico).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recycle_view);
        coverView = view.findViewById(R.id.cover_image);

        // Top padding equal to the status bar height keeps the full-screen content below the
        // status bar.
        view.findViewById(R.id.activity_channel).setPadding(0,ContextExt.getStatusBarHeight(getContext()), 0, 0);
        initViews();
    }

    /**
     * Must run after onViewCreated has found coverView and recyclerView. The arguments must hold a
     * Channel list under dataChannel2Key, because a missing list fails in assignItemTypes.
     */
    public final void initViews() {
        channels.add(new Channel(1, getString(R.string.my_channel), 0, 0, 0));
        Bundle bundle = getArguments();
        imageUrl = bundle.getString(ConstanceValue.channelLogKey);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.zjs_home_nav_zjs_logo)
                .error(R.drawable.zjs_home_nav_zjs_logo);

        Glide.with(this).load(imageUrl)
                .apply(requestOptions).into(coverView);

        final List<Channel> myChannelBean = (List<Channel>) bundle.getSerializable(ConstanceValue.dataChannel2Key);

        assignItemTypes(myChannelBean);
        channels.addAll(myChannelBean);

        adapter = new ChannelAdapter(channels);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // view types 3, 5 and 4 take one column, all others the full row
                return (viewType == 3 || viewType == 5 || viewType == 4) ? 1 : 4;
            }
        });
        //条目拖拽排序
        ItemDragHelperCallBack callback = new ItemDragHelperCallBack(this);
        itemTouchHelper = new ItemTouchHelper(callback);
        adapter.setOnChannelDragListener(this);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * 为条目s指定ViewType
     *
     * @param channelBeans
     */
    public final void assignItemTypes(List<Channel> channelBeans) {
        // Any stick_flag other than 0 yields type 5, and stick_flag 0 yields type 3; both types
        // take one grid column.
        for (int i = 0; i < channelBeans.size(); i++) {
            if (channelBeans.get(i).stick_flag == 0) {
                channelBeans.get(i).setItemType(3);
            } else {
                channelBeans.get(i).setItemType(5);
            }
        }
    }


//----------------------拖拽相关

    @Override
    public void onStartDrag(BaseViewHolder viewHolder) {
        //开始拖动
        itemTouchHelper.startDrag(viewHolder);
    }


    /*--------------------点击相关---------------------*/
    @Override
    public void onClick(View view) {
        // Only the close icon registers this fragment as its click listener, so any click here
        // closes the dialog.
        this.dismiss();
    }
    /**
     * Moves one channel from fromPosition to toPosition while swapping stuck channels (stick_flag
     * 1) that lie between the two back toward their old indices. For example, move from 1 to 4
     * with a stuck channel at 3: the removal shifts it to 2, the insertion at 4 leaves it there,
     * and the swap with index 3 returns it to 3.
     */
    public final void moveChannel(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        Channel temp = channels.get(fromPosition);

        List<Integer> temps = new ArrayList();
        int start = fromPosition < toPosition ? fromPosition : toPosition;
        int end = fromPosition < toPosition ? toPosition : fromPosition;

        // remember the stuck channels between the two positions
        for (int i = start + 1; i < end; i++) {
            if (channels.get(i).stick_flag == 1) {
                temps.add(i);
            }
        }

        channels.remove(fromPosition);
        channels.add(toPosition, temp);

        // An upward move pushes the recorded stuck channels one place down, so each is swapped
        // with the next index. The guards keep both swap indices inside the list.
        if (fromPosition > toPosition) {
            for(int i=0; i< temps.size(); i++) {
                if ((temps.get(i) + 1) != channels.size() && temps.get(i) >= 0) {
                    Collections.swap(channels, temps.get(i), temps.get(i) + 1);
                }
            }
        } else {
            for (int i = 0; i < temps.size(); i++) {
                if (temps.get(i) != channels.size() && (temps.get(i) - 1 >= 0)) {
                    Collections.swap(channels, temps.get(i), temps.get(i) - 1);
                }
            }
        }

        // Rebinds end - start items starting at start (for a move between 1 and 4, that is 3 items
        // at positions 1 to 3), then animates the dragged item's move.
        adapter.notifyItemRangeChanged(start, end - start);
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    public DialogInterface.OnDismissListener mOnDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null)
            mOnDismissListener.onDismiss(dialog);
    }

    /**
     * Positions here include the header, so the listener receives each one minus one; a drag from
     * 2 to 5 is reported as 1 to 4. The listener hears of the move before the local list changes.
     */
    @Override
    public void onItemMove(int starPos, int endPos) {
        if (channelListener != null) {
            channelListener.onItemMove(starPos - 1, endPos - 1);
        }
        moveChannel(starPos, endPos);
    }
}
