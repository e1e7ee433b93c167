/*
 * Forwards a click to the adapter's elementClickListener with the first content of items. It does
 * so only while the shared flag is true.
 */
package com.torvenia.zjs.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.model.Element
import kotlin.jvm.internal.Ref

internal class NewsAdapterElement0004ClickListener2(private val flag: Ref.BooleanRef, private val items: MutableList<Element.ElementContent>?, internal val adapter: NewsAdapter, private val holder: BaseViewHolder) : View.OnClickListener {

     override fun onClick(v: View?) {
        if (flag.element) {
            // When items is null or empty the click is dropped, even if the flag is true.
            if (items != null && !items.isEmpty()) {
                adapter.elementClickListener?.invoke(items[0])
            }
        }
    }
}
