/*
 * Binds GovChannel areas into fixed-width cards with a name, a background cover loaded by Glide
 * and, for channels that can be subscribed, a toggle button whose taps are passed on as child
 * clicks.
 */
package com.torvenia.zjs.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.GovChannel;

import java.util.List;
import com.torvenia.zjs.utils.Utils;

public class GovAreaGuideAdapter extends BaseQuickAdapter<GovChannel, BaseViewHolder> {
    /**
     * Width in pixels forced onto each card's root frame at bind time, overriding the width given
     * in the layout.
     */
    public int itemWidth;


    @Override
    public void convert(BaseViewHolder helper, GovChannel item) {
        FrameLayout frameLayout = helper.getView(R.id.fl_area_guid);
        ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
        lp.width = itemWidth;
        frameLayout.setLayoutParams(lp);
        // The button appears only when is_take is 1; is_subcribe 0 shows it unselected with the
        // subscribe label, any other value shows it selected with the dissubscribe label.
        if (item.is_take == 1) {
            helper.setGone(R.id.tv_subscribe, true);
            if (item.is_subcribe == 0) {
                helper.getView(R.id.tv_subscribe).setSelected(false);
                helper.setText(R.id.tv_subscribe, mContext.getString(R.string.subscribe));
            } else {
                helper.getView(R.id.tv_subscribe).setSelected(true);
                helper.setText(R.id.tv_subscribe, mContext.getString(R.string.dissubscribe));
            }
        } else {
            helper.setGone(R.id.tv_subscribe, false);
        }

        helper.setText(R.id.tv_name, item.name);
        // Registered on every bind, even when the button is hidden; a gone view receives no taps.
        helper.addOnClickListener(R.id.tv_subscribe);
        ImageView imageView = helper.getView(R.id.iv_cover);
        Glide.with(mContext).load(item.bg_cover_img).apply(Utils.defaultOptions).into(imageView);
    }

    protected GovAreaGuideAdapter() {
        super(0);
    }

    public GovAreaGuideAdapter(Context context, List<GovChannel> data, int itemWidth) {
        super(R.layout.item_gov_area_guide, data);
        mContext = context;
        this.itemWidth = itemWidth;
    }
}
