/*
 * Lists chatbot services in a single layout, showing each service's name, description and logo.
 * The context passed to the constructor is stored in mContext because convert needs it to load
 * logos with Glide.
 */
package com.torvenia.zjs.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.ChatbotService;
import com.torvenia.zjs.utils.Utils;

import java.util.List;

public class ChatbotServiceAdapter extends BaseQuickAdapter<ChatbotService, BaseViewHolder> {
    public ChatbotServiceAdapter(Context context, List<ChatbotService> data) {
        super(R.layout.item_chatbot_service, data);
        // Set after super so that convert has a context before any row is bound.
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatbotService item) {
        helper.setText(R.id.tv_name, item.server_name);
        helper.setText(R.id.tv_content, item.server_desc);
        ImageView imageView = helper.getView(R.id.iv_logo);
        // The logo uses the shared Utils.defaultOptions, so its placeholder and error handling are
        // the same as in other lists that use it.
        Glide.with(mContext).load(item.server_logo).apply(Utils.defaultOptions).into(imageView);
    }
}
