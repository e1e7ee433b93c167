package com.torvenia.common.base

import androidx.databinding.ViewDataBinding
import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList
import androidx.recyclerview.widget.DiffUtil

/**
 * Paged items reach this adapter only through mDiffer; the lookups below ignore the base list that
 * PagedListAdapter keeps.
 */
@Suppress("RedundantModalityModifier")
abstract class BaseNoBlinkingPagedListAdapter<T : Any, VB : ViewDataBinding> protected constructor(
    diffCallback: DiffUtil.ItemCallback<T>
) : BasePagedListAdapter<T, VB>(diffCallback) {
    /**
     * While this is null the adapter reports no paged items and null for every index.
     */
    private var mDiffer: AsyncPagedListDiffer<T>? = AsyncPagedListDiffer(this, diffCallback)

    /**
     * Keeps the callback registered on the current list reachable, since the list holds it weakly.
     */
    private var mPagedListCallback: BasePagedListCallback? = null

    override fun getItemAt(index: Int): T? {
        return mDiffer?.getItem(index)
    }

    /**
     * The base count holds only the header and footer rows here, as its own list stays empty.
     */
    override fun getItemCount(): Int {
        return (mDiffer?.itemCount ?: 0) + super.getItemCount()
    }

    override fun getItemId(position: Int): Long {
        return getItemIdFor(mDiffer, position)
    }

    /**
     * A null list is ignored. The list is handed to mDiffer when it arrives with loaded items, else
     * when it reports an insert.
     */
    override fun submitList(pagedList: PagedList<T>?) {
        pagedList?.run {
            if (loadedCount > 0) mDiffer?.submitList(pagedList)
            val callback = object : BasePagedListCallback() {
                override fun onInserted(position: Int, count: Int) {
                    mDiffer?.submitList(pagedList)
                }
            }
            mPagedListCallback = callback
            addWeakCallback(snapshot(), callback)
        }
    }

    /**
     * Subclasses derive stable ids from the differ, which may be null.
     */
    abstract fun getItemIdFor(differ: AsyncPagedListDiffer<T>?, position: Int): Long
}
