/*
 * Binds a plain mutable list to RecyclerView rows through data binding, inflating the layout that
 * getLayoutId picks for each view type. Item binding is left to subclasses. Each bind installs
 * click and long-click listeners on the row, which forward to the optional listeners set on the
 * adapter.
 */
package com.torvenia.common.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

@Suppress("RedundantModalityModifier")
abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<BaseViewHolder<ViewDataBinding>>() {

    /**
     * A null list counts as zero rows, and assigning a new list does not notify the adapter by
     * itself.
     */
    var items: MutableList<T>? = null
    private var clickListener: OnItemClickListener? = null
    private var longClickListener: OnItemLongClickListener? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setOnItemListener(listener: OnItemClickListener?) {
        clickListener = listener
    }

    fun setOnItemLongListener(listener: OnItemLongClickListener?) {
        longClickListener = listener
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ViewDataBinding>, position: Int) {
        // A null element skips binding and leaves the holder's earlier listeners in place.
        getItemAt(position)?.apply {
            bindItem(this, position, holder)
            holder.binding.executePendingBindings()

            holder.binding.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Reports the holder's current adapter position.
                    val current = holder.adapterPosition
                    if (current == RecyclerView.NO_POSITION) return
                    clickListener?.onItemClick(current, v)
                }
            })
            holder.binding.root.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    // Unlike the click, this reports the position captured when the row was bound.
                    longClickListener?.onItemLongClick(position, v)

                    // Consumes the long press when a listener is set.
                    return longClickListener != null
                }
            })
        }
    }

    abstract fun bindItem(item: T, position: Int, holder: BaseViewHolder<ViewDataBinding>)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ViewDataBinding> {
        val binding =
            DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), getLayoutId(viewType), parent, false)
        return BaseViewHolder(binding)
    }

    abstract fun getLayoutId(viewType: Int): Int

    fun getItemAt(index: Int): T? {
        // Requires items to be set and index to lie within the list, otherwise it throws.
        return items!![index]
    }
}
