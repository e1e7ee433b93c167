/*
 * Shows each GovChannel as a single text cell holding its name, marked selected when the channel's
 * is_subcribe flag is non-zero so the layout can style subscribed channels.
 */
package com.torvenia.zjs.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.GovChannel;

import java.util.List;

public class CityAdapter extends BaseQuickAdapter<GovChannel, BaseViewHolder> {
    public CityAdapter(Context context, List<GovChannel> data) {
        super(R.layout.item_city_channel, data);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, GovChannel item) {
        // Null rows are left with whatever text and selected state the recycled view last held.
        if (item != null) {
            TextView mTvChannel = helper.getView(R.id.channel);
            mTvChannel.setText(item.name);
            mTvChannel.setSelected(item.is_subcribe != 0);
        }
    }
}
