/*
 * Extends the paging adapter so that header and footer rows can sit around the paged items. Each
 * row kind is kept in a SparseIntArray that maps a view type key to a layout id. Adapter positions
 * run headers first, then paged items, then footers. The position checks, the view type lookup and
 * binding all turn an adapter position into a paged-list index by subtracting the header count.
 * Every observer registered on the adapter is wrapped in a proxy that adds the header count to the
 * positions the paging differ reports. Subclasses supply a layout for each item view type and bind
 * each non-null item.
 */
package com.torvenia.common.base

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

@Suppress("RedundantModalityModifier")
abstract class BasePagedListAdapter<T : Any, VB : ViewDataBinding> constructor(
    diffCallback: DiffUtil.ItemCallback<T>
) : PagedListAdapter<T, BaseViewHolder<VB>>(diffCallback) {

    private var mClickListener: OnItemClickListener? = null
    private var mLongClickListener: OnItemLongClickListener? = null
    protected val diffUtil = diffCallback
    /**
     * Keys are the view types returned for these rows and values are layout ids, and the order of
     * the keys decides the order of the rows.
     */
    private val headers = SparseIntArray()
    private val footers = SparseIntArray()
    private var headerKeyBase = 100000
    /**
     * Each new footer takes the next key from here, so footer view types start at 200000 and never
     * repeat. Item types from getItemType must not equal any header or footer key, because
     * onCreateViewHolder checks those keys first and would inflate that row's layout instead.
     */
    private var footerKeyNext = 200000
    /**
     * Maps each observer passed to registerAdapterDataObserver to the proxy that is actually
     * registered, so the proxy can be found again when unregistering.
     */
    private val observerProxies = HashMap<RecyclerView.AdapterDataObserver, RecyclerView.AdapterDataObserver>()

    abstract fun getLayoutId(viewType: Int): Int
    abstract fun bindItem(item: T, position: Int, holder: BaseViewHolder<VB>)

    fun setOnItemListener(clickListener: OnItemClickListener?) {
        mClickListener = clickListener
    }

    fun setOnItemLongListener(clickListener: OnItemLongClickListener?) {
        mLongClickListener = clickListener
    }

    open fun getItemAt(index: Int): T? {
        return getItem(index)
    }

    open fun getRealItemCount(): Int {
        // Goes through the overridable itemCount, so a subclass that counts its items elsewhere
        // still gets back only the paged row count.
        return itemCount - headers.size() - footers.size()
    }

    open fun isHeaderPosition(position: Int): Boolean {
        return position < headers.size()
    }

    open fun isFooterPosition(position: Int): Boolean {
        // With no headers, ten items and one footer, itemCount is 11 and only position 10 counts
        // as a footer.
        return position >= getRealItemCount() + headers.size()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<VB> {
        return when {
            headers.indexOfKey(viewType) >= 0 -> {
                val layoutId = headers[viewType]
                val binding =
                    DataBindingUtil.inflate<VB>(LayoutInflater.from(parent.context), layoutId, parent, false)
                BaseViewHolder(binding)
            }
            footers.indexOfKey(viewType) >= 0 -> {
                val layoutId = footers[viewType]
                val binding =
                    DataBindingUtil.inflate<VB>(LayoutInflater.from(parent.context), layoutId, parent, false)
                BaseViewHolder(binding)
            }
            else -> {
                val binding = DataBindingUtil.inflate<VB>(
                    LayoutInflater.from(parent.context), getLayoutId(viewType), parent, false
                )
                BaseViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<VB>, position: Int) {
        // Header and footer rows keep their layout as inflated and get no item and no listeners.
        if (isHeaderPosition(position) || isFooterPosition(position)) return

        // From here on, index is the paged-list index, not the adapter position. The long-press
        // listener reports this index as it was at bind time.
        val index = position - headers.size()
        // A null item, such as an unloaded paging placeholder, binds nothing, so a recycled holder
        // keeps its earlier content and listeners.
        getItemAt(index)?.run {
            bindItem(this, index, holder)
            holder.binding.executePendingBindings()

            holder.binding.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Reports the holder's current paged-list index.
                    val current = holder.adapterPosition
                    if (current == RecyclerView.NO_POSITION) return
                    mClickListener?.onItemClick(current - headers.size(), v)
                }
            })
            holder.binding.root.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    mLongClickListener?.onItemLongClick(index, v)

                    // Not consuming the long press lets the view's click handling still run when
                    // the press ends.
                    return false
                }
            })
        }
    }

    /** get item type ,override this function if ur adapter has more than one type items */
    open fun getItemType(index: Int): Int {
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        if (isHeaderPosition(position)) {
            return headers.keyAt(position)
        }
        if (isFooterPosition(position)) {
            // With ten items, no headers and footers keyed 200000 and 200001, position 11 gives
            // keyAt(1), which is 200001.
            return footers.keyAt(position - getRealItemCount() - headers.size())
        }
        return getItemType(position - headers.size())
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder<VB>) {
        if (!isHeaderPosition(holder.adapterPosition) && !isFooterPosition(holder.adapterPosition)) {
            onHolderDetached(holder)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<VB>) {
        val layoutParams = holder.itemView.layoutParams
        // In a staggered grid, header and footer rows span every column, and only item rows are
        // passed on to onHolderAttached.
        if (isHeaderPosition(holder.adapterPosition) || isFooterPosition(holder.adapterPosition)) {
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                val p = layoutParams
                p.isFullSpan = true
            }
        } else {
            onHolderAttached(holder)
        }
    }

    open fun onHolderAttached(holder: BaseViewHolder<VB>) {

    }

    open fun onHolderDetached(holder: BaseViewHolder<VB>) {

    }

    open fun addFooter(layoutId: Int) {
        // A layout id already used by a footer is ignored, so each layout appears at most once as
        // a footer.
        if (footers.indexOfValue(layoutId) < 0) {
            footers.put(footerKeyNext++, layoutId)
            // itemCount already includes the new footer, so the last index is the new row's
            // position; with ten items and no headers that is 10.
            notifyItemInserted(itemCount - 1)
        }
    }

    open fun removeFooter(layoutId: Int) {
        val index = footers.indexOfValue(layoutId)
        if (index < 0) {
            return
        }
        footers.removeAt(index)
        // The position is computed after removal from the footer's former offset; with ten items
        // and no headers, removing the second footer reports position 11.
        notifyItemRemoved(getRealItemCount() + headers.size() + index)

    }

    override fun getItemCount(): Int {
        return super.getItemCount() + headers.size() + footers.size()
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // Paging reports changes as paged-list indexes, and the proxy shifts them to adapter
        // positions.
        val proxy = AdapterDataObserverProxy(observer, headers)
        observerProxies[observer] = proxy
        super.registerAdapterDataObserver(proxy)
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // An observer that was never wrapped is passed on unchanged.
        super.unregisterAdapterDataObserver(observerProxies.remove(observer) ?: observer)
    }

    private class AdapterDataObserverProxy :
        RecyclerView.AdapterDataObserver {
        private val observer: RecyclerView.AdapterDataObserver
        /**
         * This is the adapter's live array, so the shift uses the header count at the moment each
         * change is dispatched.
         */
        private val headers: SparseIntArray

        constructor(observer: RecyclerView.AdapterDataObserver, headers: SparseIntArray) {
            this.observer = observer
            this.headers = headers
        }

        override fun onChanged() {
            // A full refresh carries no positions, so there is nothing to shift.
            observer.onChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            observer.onItemRangeChanged(positionStart + headers.size(), itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            observer.onItemRangeChanged(positionStart + headers.size(), itemCount, payload)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            observer.onItemRangeInserted(positionStart + headers.size(), itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            observer.onItemRangeMoved(fromPosition + headers.size(), toPosition + headers.size(), itemCount)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            observer.onItemRangeRemoved(positionStart + headers.size(), itemCount)
        }
    }
}
