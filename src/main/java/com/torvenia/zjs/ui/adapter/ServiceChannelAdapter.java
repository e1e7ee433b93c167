/*
 * Binds each CharacteristicChannel's name and description to a row, and loads its logo through
 * Glide into a rounded image view with a divider-colored placeholder.
 */
package com.torvenia.zjs.ui.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.CharacteristicChannel;
import com.torvenia.zjs.ui.view.RoundAngleImageView;
import com.torvenia.zjs.utils.DensityUtils;

import java.util.List;

public class ServiceChannelAdapter extends BaseQuickAdapter<CharacteristicChannel, BaseViewHolder> {

    public ServiceChannelAdapter(List<CharacteristicChannel> data) {
        super(R.layout.item_service_more_channel, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CharacteristicChannel item) {
        helper.setText(R.id.channel_name, item.getChannel_name())
                .setText(R.id.channel_desc, item.getDescription());
        RoundAngleImageView channelIco = helper.getView(R.id.channel_ico);

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.color.divide_line);
        // The request URL is the logo URL followed by the literal query ?imageView2/1/w/ and the
        // pixel value DensityUtils.dpToPx returns for 45dp, so the URL changes with screen
        // density.
        Glide.with(mContext).load(item.getLogo_url() + "?imageView2/1/w/" + DensityUtils.dpToPx(45.0F)).apply(requestOptions).into(channelIco);
    }

}
