/*
 * Binds each HomeColumn into a card showing its title and mp_name, with the image at cover_img_url
 * loaded by Glide using the shared Utils.defaultOptions; CollectionAdapter uses it for its
 * horizontal nested column lists.
 */
package com.torvenia.zjs.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.HomeColumn;
import com.torvenia.zjs.utils.Utils;

import java.util.List;

public class ColumnAdapter extends BaseQuickAdapter<HomeColumn, BaseViewHolder> {

    public ColumnAdapter(Context mContext, List<HomeColumn> data) {
        super(R.layout.layout_adapter_column, data);
        this.mContext = mContext;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeColumn item) {
        helper.setText(R.id.title, item.title).setText(R.id.mp_text, item.mp_name);

        ImageView imageView = helper.getView(R.id.image_view);
        Glide.with(mContext).load(item.cover_img_url).apply(Utils.defaultOptions).into(imageView);
    }
}
