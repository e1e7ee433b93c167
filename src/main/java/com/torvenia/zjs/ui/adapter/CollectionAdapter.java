/*
 * Lists saved news items on top of NewsAdapter, using row layouts that carry a delete checkbox and
 * adding an edit mode in which those checkboxes appear. Selection lives in each
 * CollectionNews.isSelected flag, which selectAll, deselectAll and isAllSelected read or write
 * across the whole data list. Column rows get a nested horizontal list of HomeColumn entries, and
 * taps on them go to the registered OnColumnClickListener with the outer row's position.
 */
package com.torvenia.zjs.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.CollectionNews;
import com.torvenia.zjs.model.HomeColumn;

import java.util.List;

public class CollectionAdapter extends NewsAdapter<CollectionNews> {
    /**
     * Read by convert at bind time; a change shows on screen only once rows are bound again.
     */
    public boolean editMode = false;


    public CollectionAdapter(Context ctx, List<CollectionNews> data) {
        super(ctx, data, null, false, true);
    }

    /**
     * 子栏目的点击事件
     */
    public OnColumnClickListener columnClickListener2 = null;

    /**
     * Static accessor the nested click handler uses to read the listener at click time, so a
     * listener set after binding still receives clicks.
     */
    public static OnColumnClickListener getColumnClickListener(CollectionAdapter adapter) {
        return adapter.columnClickListener2;
    }

    public void setColumnClickListener(OnColumnClickListener columnClickListener3) {
        columnClickListener2 = columnClickListener3;
    }

    @Override
    public void bindColumn(BaseViewHolder holder, CollectionNews news) {
        holder.setText(R.id.title, news.title);
        RecyclerView columnRecyclerView;
        ((ImageView) holder.getView(R.id.share_img)).setVisibility(View.GONE);
        ((ImageView) holder.getView(R.id.collection_img)).setVisibility(View.GONE);
        // Rows with no column_map keep only the title; the nested list is left as it was.
        if (news.column_map == null) {
            return;
        }

        columnRecyclerView = holder.getView(R.id.recyclerview);
        // A new layout manager and ColumnAdapter are created on every bind, replacing whatever a
        // recycled holder held before.
        columnRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        BaseQuickAdapter<HomeColumn, BaseViewHolder> columnAdapter = new ColumnAdapter(mContext, news.column_map);
        columnAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getAdapterPosition is read when the tap happens, so it reports the outer row's
                // current position even if items above it were removed after binding.
                if (CollectionAdapter.getColumnClickListener(CollectionAdapter.this) != null)
                    CollectionAdapter.getColumnClickListener(CollectionAdapter.this).onColumnClick(news.column_map.get(position), holder.getAdapterPosition());
            }
        });

        columnRecyclerView.setAdapter(columnAdapter);
    }

    @Override
    public void registerItemTypes() {
        this.addItemLayout(0, R.layout.layout_adapter_news_with_delete);
        this.addItemLayout(1, R.layout.layout_news_atlas_with_delete);
        // Types 2 and 18 get the layout with an embedded player only when the inherited
        // playerEnabled flag is set; every other type has a fixed layout.
        if (playerEnabled) {
            this.addItemLayout(2, R.layout.layout_news_video_with_player_and_delete);
            this.addItemLayout(18, R.layout.layout_news_video_with_player_and_delete);
        } else {
            this.addItemLayout(2, R.layout.layout_news_video_with_delete);
            this.addItemLayout(18, R.layout.layout_news_video_with_delete);
        }
        this.addItemLayout(3, R.layout.layout_news_audio_with_delete);
        this.addItemLayout(4, R.layout.layout_adapter_news_with_delete);
        this.addItemLayout(5, R.layout.layout_news_live_with_delete);
        this.addItemLayout(6, R.layout.layout_adapter_news_with_delete);
        this.addItemLayout(7, R.layout.layout_news_qa_with_delete);
        this.addItemLayout(8, R.layout.layout_adapter_news_with_delete);
        this.addItemLayout(9, R.layout.layout_adapter_news_with_delete);
        this.addItemLayout(10, R.layout.layout_news_video_with_delete);
        this.addItemLayout(11, R.layout.layout_news_column_with_delete);
        this.addItemLayout(12, R.layout.layout_adapter_news_with_delete);
        this.addItemLayout(17, R.layout.layout_news_texts_pictures_live_with_delete);
        this.addItemLayout(14, R.layout.layout_adapter_news_with_delete);
        this.addItemLayout(10012, R.layout.layout_adapter_news_right_common_delete);
    }

    public boolean isAllSelected() {
        // An empty list counts as not all selected.
        if (getData().isEmpty()) {
            return false;
        }
        for (CollectionNews news : getData()) {
            if (!news.isSelected) {
                return false;
            }
        }
        return true;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 全选
     */
    public void selectAll() {
        List<CollectionNews> news = getData();
        for (CollectionNews collectionNews : news) {
            collectionNews.isSelected = true;
        }

        // A full refresh rebinds every row so each checkbox picks up the new flag.
        this.notifyDataSetChanged();
    }

    /**
     * 取消全选
     */
    public void deselectAll() {
        List<CollectionNews> news = getData();
        for (CollectionNews collectionNews : news) {
            collectionNews.isSelected = false;
        }

        this.notifyDataSetChanged();
    }

    public interface OnColumnClickListener {
        void onColumnClick(HomeColumn column, int position);
    }


    /**
     * Convert数据绑定
     *
     * @param helper
     * @param news
     */
    @Override
    public void convert(BaseViewHolder helper, CollectionNews news) {
        super.convert(helper, news);
        // Registers the checkbox as a child view so its taps reach the adapter's item-child click
        // listener rather than the row click.
        helper.addOnClickListener(R.id.checkbox_news);
        // setGone shows the checkbox only in edit mode and removes it from layout otherwise; its
        // checked state is set from isSelected either way.
        helper.setGone(R.id.checkbox_news, editMode)
                .<CheckBox>getView(R.id.checkbox_news)
                .setChecked(news.isSelected);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Without payloads the row is fully bound; with any payload, whatever its content, only
        // the checkbox is refreshed from mData, so notifyItemChanged(3, "check") updates row 3's
        // tick without reloading its images.
        if (payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.<CheckBox>getView(R.id.checkbox_news).setChecked(mData.get(position).isSelected);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
