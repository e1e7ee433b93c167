/*
 * Binds each GovChannel to a guide card showing its name and a center-cropped cover image that
 * Glide loads from bg_cover_img. A subscribe button appears only when is_take is 1, and its text
 * and selected state follow is_subcribe. Only the button's clicks are registered for the adapter's
 * child-click listener.
 */
package com.torvenia.zjs.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.GovChannel;

import java.util.List;

public class GovDepartGuideAdapter extends BaseQuickAdapter<GovChannel, BaseViewHolder> {

    protected GovDepartGuideAdapter() {
        super(0);
    }

    public GovDepartGuideAdapter(Context context, List<GovChannel> data) {
        super(R.layout.item_gov_depart_guide, data);
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, GovChannel item) {
        if (item.is_take == 1) {
            helper.setGone(R.id.tv_subscribe, true);
            if (item.is_subcribe == 0) {
                helper.getView(R.id.tv_subscribe).setSelected(false);
                helper.setText(R.id.tv_subscribe, mContext.getString(R.string.subscribe));
            } else {
                helper.getView(R.id.tv_subscribe).setSelected(true);
                // A subscribed channel shows the dissubscribe string here, rather than the
                // subscribed string that GovChannelAdapter uses.
                helper.setText(R.id.tv_subscribe, mContext.getString(R.string.dissubscribe));
            }

        } else {
            helper.setGone(R.id.tv_subscribe, false);
        }

        helper.setText(org.quaterel.cfda.R.id.tv_name, item.name);

        helper.addOnClickListener(R.id.tv_subscribe);

        ImageView ivCover = (ImageView) helper.getView(R.id.iv_cover);
        // The logo drawable stands in while the cover loads, and it also replaces the cover when
        // loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.zjs_tuwen_logo)
                .error(R.drawable.zjs_tuwen_logo)
                .centerCrop();

        Glide.with(mContext).load(item.bg_cover_img).apply(options).into(ivCover);
    }

}
