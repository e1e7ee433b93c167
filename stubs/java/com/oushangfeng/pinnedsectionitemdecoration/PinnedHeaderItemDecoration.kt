// Stand-in for PinnedSectionItemDecoration (com.oushangfeng.pinnedsectionitemdecoration), not served by the registry: keeps the header item of the list's current section drawn at the top.
package com.oushangfeng.pinnedsectionitemdecoration

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PinnedHeaderItemDecoration private constructor(private val headerTypes: IntArray) : RecyclerView.ItemDecoration() {
    var enableDivider = false
    var disableHeaderClick = false
    /** Items before the adapter's data (its header views): header positions are reported without them. */
    var dataPositionOffset = 0
    private var pinned: RecyclerView.ViewHolder? = null

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        val first = parent.getChildAt(0)?.let { parent.getChildAdapterPosition(it) } ?: return
        val header = (first downTo 0).firstOrNull { it < adapter.itemCount && adapter.getItemViewType(it) in headerTypes } ?: return
        @Suppress("UNCHECKED_CAST")
        val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = pinned?.takeIf { it.itemViewType == a.getItemViewType(header) } ?: a.createViewHolder(parent, a.getItemViewType(header))
        pinned = holder
        a.bindViewHolder(holder, header)
        val v = holder.itemView
        v.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        // the next section's header pushes the pinned one up
        val next = (0 until parent.childCount).map { parent.getChildAt(it) }.firstOrNull {
            val p = parent.getChildAdapterPosition(it); p > header && p in 0 until adapter.itemCount && adapter.getItemViewType(p) in headerTypes }
        val shift = next?.let { minOf(0, it.top - v.measuredHeight) } ?: 0
        c.save()
        c.translate(0f, shift.toFloat())
        v.draw(c)
        c.restore()
    }

    class Builder(vararg headerTypes: Int) {
        private val decoration = PinnedHeaderItemDecoration(headerTypes)
        fun enableDivider(enable: Boolean) = apply { decoration.enableDivider = enable }
        fun disableHeaderClick(disable: Boolean) = apply { decoration.disableHeaderClick = disable }
        fun create() = decoration
    }
}
