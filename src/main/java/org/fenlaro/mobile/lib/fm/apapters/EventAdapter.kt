/*
 * Binds each EventInfo to the event variable of the event item layout and executes the pending
 * bindings at once, so the row shows the event when laid out; a null holder or binding skips the
 * row.
 */
package org.fenlaro.mobile.lib.fm.apapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.utils.adapter.BaseDataBindingHolder

import org.fenlaro.mobile.lib.fm.R
import org.fenlaro.mobile.lib.fm.databinding.FmItemEventBinding
import org.fenlaro.mobile.lib.fm.model.bean.EventInfo

class EventAdapter(data: MutableList<EventInfo>) :
    BaseQuickAdapter<EventInfo, BaseDataBindingHolder<FmItemEventBinding>>(R.layout.fm_item_event, data) {
    override fun convert(holder: BaseDataBindingHolder<FmItemEventBinding>?, item: EventInfo?) {
        holder?.dataBinding?.apply {
            setEvent(item)
            executePendingBindings()
        }

    }
}
