/*
 * Tells DiffUtil how an old and a new list of TextLiveItem line up, matching rows by equals.
 */
package com.torvenia.zjs.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.torvenia.zjs.model.TextLiveItem

class LiveFeedDiffHelper(private val oldList: List<TextLiveItem>, private val newList: List<TextLiveItem>):
        DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition] == newList[newItemPosition]

    /**
     * Returns true, so matched pairs are never reported as changed; only insertions, removals and
     * moves come out of the diff.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = true
}
