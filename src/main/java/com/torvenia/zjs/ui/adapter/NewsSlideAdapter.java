/*
 * Binds slide elements to cards that show text, a cross-faded Glide image and a duration label.
 * The label shows the formatted play duration when that duration is positive. Its icon and
 * visibility depend on the redirect type: type 3 gets the audio icon, types 2, 10 and 18 get the
 * video icon, and any other or missing type hides the label.
 */
package com.torvenia.zjs.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.Element;
import com.torvenia.zjs.utils.Utils;

import java.util.List;

public class NewsSlideAdapter extends BaseQuickAdapter<Element.ElementContent, BaseViewHolder> {
    public NewsSlideAdapter(Context context, List<Element.ElementContent> list) {
        super(R.layout.news_list_element_item_2, list);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, Element.ElementContent item) {
        helper.setText(R.id.text, item.getContent());
        ImageView imageView = helper.getView(R.id.img);

        Glide.with(mContext)
                .load(item.getImageUrl())
                .transition(DrawableTransitionOptions.withCrossFade())//渐入效果
                .apply(Utils.defaultOptions)
                .into(imageView);

        // A null or non-positive duration leaves the label empty, so an audio item with duration 0
        // still shows its icon with no text.
        if (item.getPlayDuration() != null && item.getPlayDuration() > 0) {

            helper.setText(R.id.tv_during, Utils.formatMinutesSeconds(item.getPlayDuration()));

        } else {
            helper.setText(R.id.tv_during, "");
        }

        TextView tvDuring = helper.getView(R.id.tv_during);

        // The null check comes first because the Integer getter is unboxed into the int parameter
        // of isAudioType and isVideoType.
        if (item.getRedirectNewsType() != null && isAudioType(item.getRedirectNewsType())) {
            tvDuring.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_item_audio_icon, 0, 0, 0);
            helper.setVisible(R.id.tv_during, true);
        } else if (item.getRedirectNewsType() != null && isVideoType(item.getRedirectNewsType())) {
            tvDuring.setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_item_video_icon, 0, 0, 0);
            helper.setVisible(R.id.tv_during, true);

        } else {
            helper.setVisible(R.id.tv_during, false);
        }

    }

    public final boolean isAudioType(int redirectNewsType) {

        return 3 == redirectNewsType;
    }

    public final boolean isVideoType(int redirectNewsType) {

        return 2 == redirectNewsType ||
                18 == redirectNewsType ||
                10 == redirectNewsType;
    }

}
