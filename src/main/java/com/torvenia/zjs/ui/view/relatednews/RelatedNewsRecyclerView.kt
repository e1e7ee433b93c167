/*
 * A full-size vertical list that owns one RelatedNewsAdapter, which starts empty. Callers push
 * data through setItems and attach a click listener, and both are forwarded to that adapter.
 */
package com.torvenia.zjs.ui.view.relatednews

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.component.view.skincompat.widget.SkinCompatRecyclerView
import com.torvenia.zjs.model.News
import org.jetbrains.anko.matchParent

class RelatedNewsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): SkinCompatRecyclerView(context, attrs, defStyleAttr){

    /**
     * Declared before the init block, so the lazy delegate already exists when init() first reads
     * it and builds the adapter.
     */
    private val adapter: RelatedNewsAdapter by lazy {
        RelatedNewsAdapter(mutableListOf<News>())
    }

    init {
        init()
    }

    private fun init() {
        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        layoutManager = LinearLayoutManager(context)
        setAdapter(adapter)
    }

    fun setItems(items: MutableList<News>?) {
        // A null list is ignored and the current rows stay. Otherwise setNewData swaps in the
        // given list.
        items?.let {
            adapter.setNewData(items)
        }

    }


    fun setOnItemClickListener(listener: BaseQuickAdapter.OnItemClickListener) {
        adapter.setOnItemClickListener(listener)
    }
}
