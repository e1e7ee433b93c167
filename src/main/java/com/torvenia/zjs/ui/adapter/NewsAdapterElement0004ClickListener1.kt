/*
 * Forwards a click to the adapter's elementClickListener with the first content of items. It does
 * so only while the shared flag is true.
 */
package com.torvenia.zjs.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.model.Element
import kotlin.jvm.internal.Ref

internal class NewsAdapterElement0004ClickListener1(private val flag: Ref.BooleanRef, private val items: MutableList<Element.ElementContent>, internal val adapter: NewsAdapter, private val holder: BaseViewHolder) : View.OnClickListener {

     override fun onClick(v: View?) {
        // The flag is a Ref.BooleanRef, so whoever holds the same reference can enable or disable
        // this listener after it is attached.
        if (flag.element) {
            adapter.elementClickListener?.invoke(items[0])
        }
    }
}
