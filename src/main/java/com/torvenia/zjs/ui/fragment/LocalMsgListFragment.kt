/*
 * Shows locally stored push messages in a pull-to-refresh list, opens a message on tap, and in
 * edit mode lets the user select messages and delete them after confirming. Loading and deleting
 * go through LocalMsgPresenter, which answers through the ILocalMsgView callbacks; those update
 * the adapter, hide the progress dialog and report the toolbar button's visibility and label
 * through toolbarBtnChangeListener. Selection is held twice: in each message's isSelected flag and
 * in selectedCount, which is adjusted by hand and drives the delete button and the confirm dialog.
 * Edit mode is tracked by btn_right's label and by layout_bottom's visibility. Because the adapter
 * is created in initViews, callbacks that touch it only work after onViewCreated.
 */
package com.torvenia.zjs.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.zjs.R
import com.torvenia.zjs.jpush.buildMessageIntent
import com.torvenia.zjs.model.PushMessage
import com.torvenia.zjs.presenter.LocalMsgPresenter
import com.torvenia.zjs.ui.adapter.MessageAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.utils.inflateEmptyView
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.ILocalMsgView
import com.tendcloud.tenddata.TalkingDataSDK
import kotlinx.android.synthetic.main.fragment_local_message.*
import java.text.MessageFormat

/**
 * 本地消息页面
 */
class LocalMsgListFragment : BaseFragment<ILocalMsgView, LocalMsgPresenter>(), ILocalMsgView,
    View.OnClickListener {

    companion object {

        fun newInstance(): LocalMsgListFragment {
            val fragment = LocalMsgListFragment()
            return fragment
        }
    }

    /**
     * Lets a host toolbar mirror this screen's edit button: visibility comes from checkEmpty, and
     * the label comes from entering or leaving edit mode.
     */
    interface ToolbarBtnChangeListener {
        fun onVisibilityChange(visibility: Int)
        fun onTextChange(label: String)
    }

    /**
     * Stays null until set; every call goes through ?., so without a listener these updates are
     * skipped.
     */
    private var toolbarBtnChangeListener: ToolbarBtnChangeListener? = null

    /**
     * Returns the fragment itself, so the call can be chained after newInstance().
     */
    fun setToolbarBtnChangeListener(listener: ToolbarBtnChangeListener) = apply { toolbarBtnChangeListener = listener }

    /**
     * Assigned in initViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MessageAdapter
    /**
     * Built on the first confirm and reused afterwards; only the title changes on each showing.
     */
    private var confirmDialog: DefaultConfirmDialog? = null
    // 添加进度条
    private var progressDialog = ProgressDialog()
    /**
     * Never recomputed from the data, so it must change in step with every isSelected change; zero
     * greys the delete button and blocks the confirm dialog.
     */
    private var selectedCount = 0

    override fun createPresenter() = LocalMsgPresenter(this)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId() = R.layout.fragment_local_message

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Adapter data is not replaced here; exitEditMode redraws the rows and checkEmpty updates the
     * toolbar button from whatever data is left.
     */
    override fun onDeleteSuccess() {
        hideProgress()
        showToast(R.string.my_message_delete_success)
        exitEditMode()
        checkEmpty()
    }

    /**
     * Hiding layout_bottom also makes handleBack return false afterwards.
     */
    override fun onClearSuccess() {
        hideProgress()
        showToast(R.string.my_message_delete_success)
        adapter.setNewData(ArrayList())
        checkEmpty()
        // 隐藏底部栏
        layout_bottom.visibility = View.GONE
    }

    override fun lazyLoad() {
        // 加载所有消息
        presenter.loadAllMessages(context)
        // 所有消息标为已读
        presenter.markAllRead(context)
    }

    /**
     * 判断各种状态
     */
    private fun checkEmpty() {
        // For example, 0 messages gives GONE and 3 messages give VISIBLE.
        when (adapter.data.size == 0) {
            true -> {
                toolbarBtnChangeListener?.onVisibilityChange(View.GONE)
            }
            else -> toolbarBtnChangeListener?.onVisibilityChange(View.VISIBLE)
        }
    }

    /**
     * A null view or any other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_delete_all -> {
                toggleSelectAll()
            }
            R.id.btn_delete_collection -> {
                showConfirmDialog()
            }
        }
    }

    private fun toggleSelectAll() {
        // The count is assigned, not adjusted: with 5 messages and 2 picked, the else branch sets
        // it to 5.
        selectedCount = if (adapter.isAllSelected()) {
            adapter.deselectAll()
            0
        } else {
            adapter.selectAll()
            adapter.data.size
        }
        refreshButtons()
    }

    /**
     * 确认后删除全部消息
     */
    private class DeleteAllClickListener : DialogInterface.OnClickListener {
        /**
         * Must be assigned before the button is pressed, or onClick throws
         * UninitializedPropertyAccessException.
         */
        lateinit var fragment: LocalMsgListFragment

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            fragment.deleteAllMessages()
        }
    }

    private fun deleteAllMessages() {
        // The progress dialog stays up until onClearSuccess or showMsgError hides it.
        showProgress()
        presenter.deleteAll(context)
    }

    private fun deleteSelected() {
        showProgress()
        // Hands over the whole list; each item carries its own isSelected flag.
        presenter.deleteLocalMessages(context, adapter.data)
    }

    private fun enterEditMode() {
        // The buttons are refreshed before the flags are cleared below.
        selectedCount = 0
        refreshButtons()

        adapter.updateEditMode(true)
        // Clearing every flag makes the data agree with selectedCount = 0, and
        // notifyDataSetChanged redraws all rows in edit mode.
        adapter.data.forEach { it.isSelected = false }
        adapter.notifyDataSetChanged()

        // onRightButtonClick compares against this label, so the text doubles as the edit-mode
        // state.
        btn_right.text = getString(R.string.btn_cancel)
        toolbarBtnChangeListener?.onTextChange(btn_right.text.toString())
        layout_bottom.visibility = View.VISIBLE
    }

    private fun initRefresh() {
        // Captured once; the refresh listener reuses this same context on later pulls.
        val ctx = context
        xrefreshview.setDefaultRefreshViewStyle(ctx)
        // 允许下拉刷新，禁止上拉加载更多
        xrefreshview.setPullRefreshEnable(true)
        xrefreshview.setPullLoadEnable(false)
        // 设置监听器
        xrefreshview.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // isPullDown is ignored, so every refresh reloads all messages; showPushMessages
                // then stops the animation.
                presenter.loadAllMessages(ctx)
            }
        })
    }

    private fun initViews() {
        btn_delete_collection.setOnClickListener(this)
        btn_delete_all.setOnClickListener(this)
        btn_right.setOnClickListener {
            onRightButtonClick(btn_right.text.toString())
        }

        // 初始时总的消息数为0
        adapter = MessageAdapter(ArrayList())
        // When the context is null, no empty view is set.
        adapter.emptyView = context?.inflateEmptyView(R.drawable.ic_message_empty, R.string.my_message_empty)
        // 初始化消息列表
        rv_msg.layoutManager = LinearLayoutManager(context)
        rv_msg.adapter = adapter

        initListeners()
        initRefresh()
    }

    override fun showPushMessages(messages: List<PushMessage>) {
        adapter.setNewData(messages)
        checkEmpty()
        // Stopping is posted, so it runs after the list update has been queued.
        stopRefresh(true)
    }

    fun hasData(): Boolean {
        return adapter.data.size > 0
    }

    override fun onRefreshComplete() {
        val msgs = ArrayList<PushMessage>()
        // Unlike showPushMessages, this does not call checkEmpty, so the toolbar button keeps its
        // current visibility.
        adapter.setNewData(msgs)
        stopRefresh(true)
    }

    override fun showMsgError() {
        // Edit mode and the current selection are left in place.
        hideProgress()
        showToast(R.string.my_message_delete_fail)
    }

    fun handleBack(): Boolean {
        // 判断是否编辑状态处理返回事件
        if (layout_bottom.visibility == View.VISIBLE) {
            exitEditMode()
            return true
        }
        return false
    }

    private fun initListeners() {
        adapter.setOnItemClickListener { _, _, position ->
            val msg = adapter.data[position]
            // In edit mode a tap toggles selection. For example, with a count of 2, tapping a
            // selected row sets its flag to false and the count to 1.
            if (adapter.editModeValue()) {
                msg.isSelected = if (msg.isSelected) {
                    selectedCount--
                    false
                } else {
                    selectedCount++
                    true
                }
                // Passing a payload asks for a partial rebind of just this row.
                adapter.notifyItemChanged(position, 0)
                // Unlike the checkbox path, only the delete button is refreshed here.
                updateDeleteButton()
            } else {
                openMessage(msg)
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when(view.id) {
                R.id.checkbox_message -> {
                    val checkbox = view as CheckBox
                    // isChecked already holds the new state, so the count moves by one in the
                    // matching direction.
                    if (checkbox.isChecked) {
                        adapter.data[position].isSelected = true
                        selectedCount++
                    } else {
                        adapter.data[position].isSelected = false
                        selectedCount--
                    }
                    refreshButtons()
                }
            }
        }
    }

    private fun updateDeleteButton() {
        // At zero, the button shows the plain delete label in text_secondary. Otherwise the count
        // is placed into the my_collection_delete_count pattern and the text turns zjs_green;
        // requireContext throws if the fragment is detached.
        when (selectedCount == 0) {
            true -> {
                btn_delete_collection.text = getString(R.string.btn_delete)
                btn_delete_collection.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_secondary))
            }
            else -> {
                btn_delete_collection.text = MessageFormat.format(getString(R.string.my_collection_delete_count), selectedCount)
                btn_delete_collection.setTextColor(ContextCompat.getColor(requireContext(), R.color.zjs_green))
            }
        }
    }

    /**
     * 确认删除选中的消息
     */
    private inner class DeleteClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            deleteSelected()
        }
    }

    private fun showConfirmDialog() {
        // With nothing selected, no dialog appears.
        if (selectedCount == 0) {
            return
        }
        if (confirmDialog == null) {
            confirmDialog = DefaultConfirmDialog(requireContext())
            confirmDialog?.apply {
                setPositiveButton(R.string.btn_delete, DeleteClickListener())
                setNegativeButton(R.string.btn_cancel, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
            }
        }
        confirmDialog?.apply {
            // The title is re-formatted on every showing, so it carries the current count, for
            // example 3.
            setTitleText(MessageFormat.format(getString(R.string.my_message_delete_confirm), selectedCount))
            show()
        }
    }

    /**
     * 显示进度条
     */
    private fun showProgress() {
        activity?.supportFragmentManager?.let { progressDialog.showProgress(it) }
        // Runs the pending commit now, so the progress dialog is added before the presenter call
        // that follows; with no activity, nothing is shown.
        activity?.supportFragmentManager?.executePendingTransactions()
    }

    private fun refreshButtons() {
        updateDeleteButton()
        updateSelectAllButton()
    }

    private fun updateSelectAllButton() {
        if (adapter.isAllSelected()) {
            btn_delete_all.setText(R.string.all_select_cancel)
        } else {
            btn_delete_all.setText(R.string.all_select)
        }
    }

    override fun onResume() {
        super.onResume()
        // The same page name is used in onPause, so each begin has a matching end.
        TalkingDataSDK.onPageBegin(context,"消息")
    }

    override fun onPause() {
        super.onPause()
        TalkingDataSDK.onPageEnd(context,"消息")
    }

    fun onRightButtonClick(btnText: String) {
        // Any label other than these two strings does nothing.
        if (btnText == getString(R.string.btn_edit)) {
            enterEditMode()
        } else if (btnText == getString(R.string.btn_cancel)) {
            exitEditMode()
        }
    }

    private fun exitEditMode() {
        // selectedCount is not reset here; enterEditMode resets it the next time edit mode starts.
        adapter.updateEditMode(false)
        adapter.data.forEach { it.isSelected = false }
        adapter.notifyDataSetChanged()

        this@LocalMsgListFragment.btn_right.text = this@LocalMsgListFragment.getString(R.string.btn_edit)
        toolbarBtnChangeListener?.onTextChange(btn_right.text.toString())
        layout_bottom.visibility = View.GONE
    }

    private fun openMessage(message: PushMessage) {
        startActivity(buildMessageIntent(context, message))
    }

    private fun stopRefresh(success: Boolean) {
        xrefreshview.post {
            xrefreshview.stopRefresh(success)
        }
    }

    /**
     * 隐藏进度条
     */
    private fun hideProgress() {
        // Dismisses only a dialog that exists and is showing, so calling this when no progress was
        // shown does nothing.
        if (progressDialog.dialog != null && progressDialog.dialog!!.isShowing) {
            progressDialog.dismiss()
        }
    }
}
