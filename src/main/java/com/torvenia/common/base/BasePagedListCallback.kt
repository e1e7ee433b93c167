/*
 * Gives every PagedList.Callback method an empty body, so subclasses override only the events they
 * need.
 */
package com.torvenia.common.base

import androidx.paging.PagedList

@Suppress("RedundantModalityModifier")
abstract class BasePagedListCallback : PagedList.Callback() {
    override fun onChanged(position: Int, count: Int) = Unit
    override fun onInserted(position: Int, count: Int) = Unit
    override fun onRemoved(position: Int, count: Int) = Unit
}
