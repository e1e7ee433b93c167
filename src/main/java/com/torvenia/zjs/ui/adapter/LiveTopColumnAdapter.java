/*
 * Binds each News item's title and Glide-loaded cover image to a card, and gives only the card at
 * position 0 a 15dp start margin.
 */
package com.torvenia.zjs.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.common.utils.DimenUtilKt;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.News;
import com.torvenia.zjs.utils.Utils;

import java.util.List;

public class LiveTopColumnAdapter extends BaseQuickAdapter<News, BaseViewHolder> {

    public LiveTopColumnAdapter(Context context, List<News> list) {
        super(R.layout.item_adapter_live_top_column, list);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, News item) {
        helper.setText(R.id.title, item.title);
        ImageView imageView = helper.getView(R.id.image_view);
        Glide.with(mContext).load(item.cover_img_url).apply(Utils.defaultOptions).into(imageView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The item view's layout params are edited in place after the base binding has run. The
        // cast assumes the item sits directly inside a RecyclerView.
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == 0) {
            params.setMarginStart(DimenUtilKt.dp2px(mContext, 15));
        } else {
            params.setMarginStart(0);
        }
    }
}
