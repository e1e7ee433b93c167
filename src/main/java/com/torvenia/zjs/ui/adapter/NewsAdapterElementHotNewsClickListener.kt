/*
 * Hands a fixed content item to the adapter's elementClickListener on every click, and does
 * nothing when no listener is set.
 */
package com.torvenia.zjs.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.model.Element

internal class NewsAdapterElementHotNewsClickListener(private val content: Element.ElementContent, private val layout: LinearLayout, internal val adapter: NewsAdapter, private val holder: BaseViewHolder) : View.OnClickListener {

     override fun onClick(v: View?) {
        adapter.elementClickListener?.invoke(content)
    }
}
