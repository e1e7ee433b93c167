/*
 * Binds each AddressInfo into a swipe-to-delete row with a default tag. Taps on the content and on
 * the delete button go to the base adapter's child-click listener, and closeSwipeMenu lets the
 * caller shut a row's menu afterwards.
 */
package com.torvenia.zjs.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.viewGroup.swipedelete.EasySwipeMenuLayout
import com.torvenia.zjs.R
import com.torvenia.zjs.model.AddressInfo

class AddressAdapter(data: MutableList<AddressInfo>)
    : BaseQuickAdapter<AddressInfo, BaseViewHolder>(R.layout.layout_userinfo_address_item, data) {

    override fun convert(helper: BaseViewHolder, item: AddressInfo) {
        helper.setText(R.id.tv_name, item.user_name)
        helper.setText(R.id.tv_user_mobile, item.hide_mobile)
        helper.setText(R.id.tv_address, "${item.user_area} ${item.user_addr}")
        // Rows are recycled, so each bind resets the menu; otherwise a reused row could appear
        // already slid open.
        helper.getView<EasySwipeMenuLayout>(R.id.swipe_menu).resetStatus()
        helper.addOnClickListener(R.id.layout_content)
        helper.addOnClickListener(R.id.btn_delete)
        val tag = helper.getView<TextView>(R.id.tv_tag_default)
        // Only isDefault equal to 1 shows the tag; every other value hides it.
        if (item.isDefault == 1) {
            tag.visibility = View.VISIBLE
        } else {
            tag.visibility = View.GONE
        }
    }

    /**
     * 关闭item侧滑
     */
    fun closeSwipeMenu(position: Int) {
        // This is null when the row is not laid out, and then nothing is reset.
        getViewByPosition(position, R.id.swipe_menu)?.run {
            (this as EasySwipeMenuLayout).resetStatus()
        }
    }
}
