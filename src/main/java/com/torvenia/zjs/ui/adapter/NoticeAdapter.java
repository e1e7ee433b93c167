/*
 * Binds each Notice's title into the row's tv_text view. Its only constructor is protected and
 * passes layout id 0 to the base adapter.
 */
package com.torvenia.zjs.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.Notice;

public class NoticeAdapter extends BaseQuickAdapter<Notice,BaseViewHolder> {

    protected NoticeAdapter() {
        super(0);
    }

    @Override
    public void convert(BaseViewHolder helper, Notice item) {
        helper.setText(R.id.tv_text, item.title);
    }

}
