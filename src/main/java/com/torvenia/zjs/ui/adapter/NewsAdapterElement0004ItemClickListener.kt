/*
 * Maps a tap in a nested list to the content at the same position and hands it to the outer
 * NewsAdapter's elementClickListener.
 */
package com.torvenia.zjs.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.model.Element

internal class NewsAdapterElement0004ItemClickListener(private val items: MutableList<Element.ElementContent>, internal val adapter: NewsAdapter, private val holder: BaseViewHolder) : BaseQuickAdapter.OnItemClickListener {

     override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The parameter adapter shadows the field, so this.adapter is needed to reach the
        // NewsAdapter.
        this.adapter.elementClickListener?.invoke(items[position])
    }
}
