/*
 * Lists push messages in three layouts keyed by item type, each with a checkbox used for
 * multi-select. The edit-mode flag and each message's isSelected field hold the selection state.
 * selectAll and deselectAll change every item and then rebind everything. A bind carrying a
 * payload refreshes only the checkbox.
 */
package com.torvenia.zjs.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.zjs.R
import com.torvenia.zjs.model.PushMessage
import com.torvenia.zjs.utils.DateUtils
import com.torvenia.zjs.utils.Utils

class MessageAdapter(data: MutableList<PushMessage>) : BaseMultiItemQuickAdapter<PushMessage, BaseViewHolder>(data) {
    /**
     * Controls whether the checkbox is shown. Changing it does not rebind rows, so the caller has
     * to refresh the adapter.
     */
    private var editMode: Boolean = false

    init {
        // Type 1 is bound with an optional image, type 3 as text only, and type 4 as a comment.
        addItemType(1, R.layout.item_my_message)
        addItemType(3, R.layout.item_my_message_vehicle)
        addItemType(4, R.layout.item_my_message_comment)
    }

    fun updateEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    override fun convert(holder: BaseViewHolder?, item: PushMessage) {
        holder?.apply {
            if (editMode) {
                // setGone(id, true) makes the view visible, so the checkbox shows only in edit
                // mode.
                setGone(R.id.checkbox_message, true)
            } else {
                setGone(R.id.checkbox_message, false)
            }
            val checkbox = getView<CheckBox>(R.id.checkbox_message)
            checkbox.isChecked = item.isSelected
            // Checkbox taps go to the item child click listener, which is expected to flip
            // isSelected and notify.
            addOnClickListener(R.id.checkbox_message)
            when (itemViewType) {
                1 -> {
                    bindImageItem(this, item)
                }
                3 -> {
                    bindTextItem(this, item)
                }
                4 -> {
                    bindCommentItem(this, item)
                }
            }
        }

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload this is a full bind through convert. A payload of any kind only syncs
        // the checkbox to data[position].
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val checkbox = holder.getView<CheckBox>(R.id.checkbox_message)
            checkbox.isChecked = data[position].isSelected
        }
    }


    fun bindCommentItem(holder: BaseViewHolder, item: PushMessage) {

    }

    fun bindImageItem(holder: BaseViewHolder, item: PushMessage) {
        holder.setText(R.id.tv_msg_title, item.title)
        holder.setText(R.id.tv_msg_time, DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", item.push_time))
        val ivMsg = holder.getView<ImageView>(R.id.iv_msg_content)
        // A null or empty URL hides the image view; otherwise it is shown again, because recycled
        // rows may have hidden it.
        if (item.cover_img_url.isNullOrEmpty()) {
            ivMsg.visibility = View.GONE
        } else {
            ivMsg.visibility = View.VISIBLE
            Glide.with(mContext).load(item.cover_img_url).apply(Utils.defaultOptions).into(ivMsg)
        }
    }

    fun bindTextItem(holder: BaseViewHolder, item: PushMessage) {
        holder.setText(R.id.tv_msg_title, item.title)
        holder.setText(R.id.tv_msg_time, DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", item.push_time))
    }

    /**
     * An empty list counts as not all selected; otherwise it stops at the first unselected
     * message.
     */
    fun isAllSelected(): Boolean {
        if (data.isEmpty()) {
            return false
        }
        data.forEach {
            if (it.isSelected.not()) {
                return false
            }
        }
        return true
    }

    fun selectAll() {
        data.forEach {
            it.isSelected = true
        }
        notifyDataSetChanged()
    }

    fun deselectAll() {
        data.forEach {
            it.isSelected = false
        }
        notifyDataSetChanged()
    }

    fun editModeValue() = editMode
}
