/*
 * Adds two things to NewsAdapter's binding for each news row: child clicks on the row root and on
 * the img_not_taste icon.
 */
package com.torvenia.zjs.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.News
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView

/**
 *
 * @desc   用于【推荐】频道的适配器
 */
class RecommendAdapter(context: Context, list: MutableList<News>?, parent: XRefreshView) :
        NewsAdapter<News>(context, list, parent, true){

    override fun convert(baseViewHolder: BaseViewHolder, news: News) {
        super.convert(baseViewHolder, news)
        // setGone with true makes the icon visible. It runs only when the bound layout has
        // img_not_taste.
        if (baseViewHolder.getView<ImageView?>(R.id.img_not_taste) != null) {
            baseViewHolder.setGone(R.id.img_not_taste, true)
        }
        // The click id is registered even when the icon is absent from the layout.
        baseViewHolder.addOnClickListener(R.id.img_not_taste)
        baseViewHolder.addOnClickListener(R.id.root_view)
    }


}
