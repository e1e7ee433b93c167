/*
 * Binds each GovChannel to a row that shows its name and marks the row selected from is_selected.
 * For channels whose is_take is 1, it also shows a subscribe button whose text and selected state
 * follow is_subcribe. Clicks on both the row and the button are registered, so the adapter's
 * child-click listener receives both.
 */
package com.torvenia.zjs.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.GovChannel;

import java.util.List;

public class GovChannelAdapter extends BaseQuickAdapter<GovChannel, BaseViewHolder> {

    protected GovChannelAdapter() {
        super(0);
    }

    public GovChannelAdapter(Context context, List<GovChannel> data) {
        super(R.layout.item_gov_channel, data);
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, GovChannel item) {
        // setGone with true makes the view visible and with false hides it as GONE, so only
        // is_take 1 shows the button. Any nonzero is_subcribe counts as subscribed.
        if (item.is_take == 1) {
            helper.setGone(R.id.subscribe_text, true);
            if (item.is_subcribe == 0) {
                helper.getView(R.id.subscribe_text).setSelected(false);
                helper.setText(R.id.subscribe_text, mContext.getString(R.string.subscribe));
            } else {
                helper.getView(R.id.subscribe_text).setSelected(true);
                helper.setText(R.id.subscribe_text, mContext.getString(R.string.subscribed));
            }

        } else {
            helper.setGone(R.id.subscribe_text, false);
        }
        helper.getView(R.id.gove_channel_layout).setSelected(item.is_selected);
        helper.setText(R.id.channel_name, item.name);
        helper.addOnClickListener(R.id.gove_channel_layout);
        helper.addOnClickListener(R.id.subscribe_text);
    }
}
