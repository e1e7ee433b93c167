/*
 * Shows each Tag's tag_name in a layout_news_tags item, and creates its view holders itself
 * instead of through the base adapter.
 */
package com.torvenia.zjs.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.Tag;

import java.util.List;

public class TagAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {
    public TagAdapter(Context context, List<Tag> list) {
        super(R.layout.layout_news_tags, list);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, Tag item) {
        // A null item leaves the holder's previous text in place.
        if (item != null) {
            helper.setText(R.id.tag_text, item.tag_name);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Because the layout is inflated with a null parent, the layout root's own layout_
        // attributes are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_tags, null);

        return new BaseViewHolder(view);
    }
}
