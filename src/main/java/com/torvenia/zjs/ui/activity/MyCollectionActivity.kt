/*
 * Shows the user's saved news as a paged list with pull-to-refresh, load-more and an edit mode for
 * deleting several items at once. initView builds the adapter and asks the presenter for page 1.
 * The presenter answers through showCollections or showCollectionsFailed, which replace or append
 * rows and then settle the refresh or load-more state in finishLoading. selectedCount is kept in
 * step with each row's isSelected flag and drives the delete button, the select-all label and the
 * confirm dialog. A confirmed delete sends the selected ids to the presenter; on success the
 * screen leaves edit mode and reloads.
 */
package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.yes
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.model.CollectionList
import com.torvenia.zjs.model.CollectionNews
import com.torvenia.zjs.model.HomeColumn
import com.torvenia.zjs.presenter.MyCollectionPresenter
import com.torvenia.zjs.ui.adapter.CollectionAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.inflateEmptyView
import com.torvenia.zjs.utils.setDefaultLoadMoreAdapterStyle
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IMyCollectionView
import com.tendcloud.tenddata.TalkingDataSDK
import kotlinx.android.synthetic.main.activity_my_collection.*
import java.text.MessageFormat

class MyCollectionActivity : BaseActivity<IMyCollectionView, MyCollectionPresenter>(), IMyCollectionView, View.OnClickListener {

    override fun createPresenter(): MyCollectionPresenter = MyCollectionPresenter(this)

    /**
     * Set when a page comes back null or shorter than ConstanceValue.pageSize; load-more then ends
     * instead of asking for more, and a pull-down refresh clears it.
     */
    private var isLastPage: Boolean = false
    /**
     * One-based page last requested; load-more raises it before the request and finishLoading
     * lowers it again if that request fails.
     */
    private var pageIndex = 1
    /**
     * Written on every row click, edit mode included, and read only when the detail screen returns
     * RESULT_OK.
     */
    private var pendingPosition: Int = -1 // 打开详情的收藏，位置

    private lateinit var collectionAdapter: CollectionAdapter

    /**
     * Reused for every delete: shown before the presenter call and dismissed on both success and
     * failure.
     */
    private var progressDialog: ProgressDialog = ProgressDialog()
    /**
     * Built on the first delete click and then reused; only its title changes between showings.
     */
    private var confirmDialog: DefaultConfirmDialog? = null

    /**
     * Number of rows whose isSelected is true; every path that flips a flag must adjust it, and
     * entering edit mode resets it to 0.
     */
    private var selectedCount: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_my_collection
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)//取消全屏
        // On API 21 and above the status bar becomes transparent and content is laid out behind
        // it; on API 19 and 20 a translucent bar is used instead.
        if (Build.VERSION.SDK_INT >= 21) { //5.0以上(包括5.0)修改statusBar颜色;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // In day mode the light status and navigation bar flags are added so their icons draw
        // dark; in night mode both flags are cleared.
        val isChange = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                if (isChange) window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                else window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }


        // Because the layout now extends under the status bar, the root view gets a top padding of
        // the bar's height to keep the title row below it.
        val decor = findViewById<View>(android.R.id.content)
        var content: View? = null
        if (decor is ViewGroup) {
            content = decor.getChildAt(0)
        }

        if (content != null) {
            content.setPadding(0, getStatusBarHeight(), 0, 0)
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
        // The page name must match the one in onPageEnd so the analytics SDK pairs the two calls.
        TalkingDataSDK.onPageBegin(this, "收藏")
    }

    override fun onPause() {
        super.onPause()
        TalkingDataSDK.onPageEnd(this, "收藏")
    }

    override fun onBackPressed() {
        // A visible bottom bar means edit mode, so Back leaves edit mode instead of closing the
        // screen.
        if (layout_bottom.visibility == View.VISIBLE) {
            exitEditMode()
        } else {
            super.onBackPressed()
        }
    }

    private fun initView() {
        return_ico.setOnClickListener(this)
        btn_right.setOnClickListener(this)
        btn_delete_collection.setOnClickListener(this)
        btn_delete_all.setOnClickListener(this)
        btn_right.visibility = View.GONE
        // The adapter starts empty; rows arrive with the first presenter response.
        val data = mutableListOf<CollectionNews>()
        collectionAdapter = CollectionAdapter(this, data)
        collectionAdapter.setDefaultLoadMoreAdapterStyle()
        collectionAdapter.setEmptyView(inflateEmptyView(R.drawable.ic_collection_list_empty, R.string.my_collection_empty))
        setupListeners()
        rv_collection.layoutManager = LinearLayoutManager(this)
        rv_collection.adapter = collectionAdapter
        setupRefresh()
        // Listeners and refresh are wired before this first request so its response is handled by
        // finishLoading.
        presenter.getCollectionList(pageIndex)
    }

    private fun setupRefresh() {
        xrefreshview.setDefaultRefreshViewStyle(this)
        xrefreshview.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // A refresh leaves edit mode and resets paging, so the response replaces the whole
                // list.
                exitEditMode()
                pageIndex = 1
                isLastPage = false
                presenter.getCollectionList(pageIndex)
            }
        })
    }

    private fun setupListeners() {
        collectionAdapter.setOnLoadMoreListener({
            if (isLastPage) {
                // loadMoreEnd is posted so it runs on a later pass of the message loop rather than
                // inside the load-more callback.
                rv_collection.post { collectionAdapter.loadMoreEnd() }
            } else {
                // Pre-increment: after page 1 this asks for page 2, and a failure brings pageIndex
                // back to 1.
                presenter.getCollectionList(++pageIndex)
            }
        }, rv_collection)
        collectionAdapter.setOnItemClickListener { _: BaseQuickAdapter<Any, BaseViewHolder>, _: View, position: Int ->
            pendingPosition = position
            val data = collectionAdapter.data[position]
            if (collectionAdapter.isEditMode) {
                toggleItemSelection(data, position)
            } else {
                // Request code 1010 is matched in onActivityResult, which removes this row when
                // the detail screen returns RESULT_OK.
                NewsUtils.startNewsForResult(this, data.news_type, data.news_id, "", 0.toLong(), 1010)
            }
        }
        // Checkbox taps read the box's new state and update the flag and count, without
        // notifyItemChanged since the box already shows the change.
        collectionAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.checkbox_news) {
                (view as CheckBox).isChecked.yes {
                    collectionAdapter.data[position].isSelected = true
                    selectedCount++
                }.otherwise {
                    collectionAdapter.data[position].isSelected = false
                    selectedCount--
                }
                refreshButtons()
            }
        }
        // In edit mode a column tap selects its row instead of opening the column.
        collectionAdapter.setColumnClickListener(object : CollectionAdapter.OnColumnClickListener {
            override fun onColumnClick(column: HomeColumn, position: Int) {
                if (collectionAdapter.isEditMode) {
                    toggleItemSelection(collectionAdapter.data[position], position)
                } else {
                    NewsUtils.openNews(this@MyCollectionActivity, column.news_type, column.id, -1L)
                }
            }
        })
    }

    private fun enterEditMode() {
        // btn_right's text is the edit-mode switch: onRightButtonClick chooses enter or exit by
        // comparing it with these string resources.
        collectionAdapter.isEditMode = true
        selectedCount = 0
        refreshButtons()
        // Flags are cleared so a new edit session starts with nothing selected.
        for (news in collectionAdapter.data) {
            news.isSelected = false // 重置选中状态
        }
        collectionAdapter.notifyDataSetChanged()
        btn_right.text = getString(R.string.btn_cancel)
        layout_bottom.visibility = View.VISIBLE
    }

    private fun exitEditMode() {
        // Hiding layout_bottom here is what makes onBackPressed close the screen again.
        collectionAdapter.isEditMode = false
        for (news in collectionAdapter.data) {
            news.isSelected = false // 重置选中状态
        }
        collectionAdapter.notifyDataSetChanged()
        btn_right.text = getString(R.string.btn_edit)
        layout_bottom.visibility = View.GONE
    }

    private fun refreshButtons() {
        updateDeleteButton()
        updateSelectAllText()
    }

    /**
     * 要删除新闻的ids
     */
    private fun collectSelectedIds(callback: (ids: String) -> Unit) {
        // Gathers ids of selected rows in list order; ids "a" and "c" give "a,c", and no selection
        // gives an empty string. The callback runs synchronously.
        val temp = ArrayList<String>()
        collectionAdapter.data.asSequence().filter { it.isSelected }.forEach {
            temp.add(it.news_id)
        }
        callback(temp.joinToString(","))
    }

    private fun showProgressDialog() {
        progressDialog.showProgress(supportFragmentManager)
        // Runs the dialog fragment's transaction now, so its dialog exists when
        // dismissProgressDialog later checks it.
        supportFragmentManager.executePendingTransactions()
    }

    private fun dismissProgressDialog() {
        // Dismisses only a dialog that is actually showing.
        if (progressDialog.dialog != null && progressDialog.dialog!!.isShowing) {
            progressDialog.dismiss()
        }
    }

    private fun finishLoading(success: Boolean) {
        val pageNo = pageIndex
        // Page 1 ends the pull-to-refresh animation; later pages settle the load-more footer. A
        // failed page 3 drops pageIndex to 2, so the next load-more asks for page 3 again.
        if (pageNo == 1) {
            xrefreshview.post { xrefreshview.stopRefresh(success) }
        } else {
            if (success) {
                collectionAdapter.loadMoreComplete()
            } else {
                collectionAdapter.loadMoreFail()
                pageIndex--
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.return_ico ->
                finish()

            R.id.btn_right ->
                onRightButtonClick()

            R.id.btn_delete_all ->
                toggleSelectAll()
            R.id.btn_delete_collection -> {
                showConfirmDialog()
            }
        }

    }

    private fun showConfirmDialog() {
        // With nothing selected the delete button does nothing.
        if (selectedCount == 0) return
        (confirmDialog == null).yes {
            confirmDialog = DefaultConfirmDialog(this)
            confirmDialog?.run {
                // Confirming closes the dialog, shows progress, joins the selected ids and hands
                // them to the presenter.
                setPositiveButton(R.string.btn_delete, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    showProgressDialog()
                    collectSelectedIds {
                        presenter.deleteCollection(it)
                    }
                })
                setNegativeButton(R.string.btn_cancel, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
            }
        }.otherwise { }


        confirmDialog?.apply {
            // The current selectedCount is put into the string resource pattern each time, since
            // the dialog is reused.
            setTitleText(MessageFormat.format(getString(R.string.my_collection_delete_confirm), selectedCount))
            show()
        }
    }

    private fun onRightButtonClick() {
        // Any text other than the edit or cancel labels does nothing.
        when (btn_right.text) {
            getString(R.string.btn_edit) -> {
                enterEditMode()
            }
            getString(R.string.btn_cancel) -> {
                exitEditMode()
            }
        }
    }

    private fun toggleItemSelection(data: CollectionNews, position: Int) {
        data.isSelected.yes {
            data.isSelected = false
            selectedCount--
        }.otherwise {
            data.isSelected = true
            selectedCount++
        }
        // Only this row is redrawn, then the button labels are refreshed from the new count.
        collectionAdapter.notifyItemChanged(position, 0)
        refreshButtons()
    }

    private fun toggleSelectAll() {
        // When every row is already selected all are cleared and the count becomes 0; otherwise
        // all are selected and the count becomes the row count, so 5 rows with 2 selected give 5.
        selectedCount = if (collectionAdapter.isAllSelected()) {
            collectionAdapter.deselectAll()
            0
        } else {
            collectionAdapter.selectAll()
            collectionAdapter.data.size
        }
        refreshButtons()
    }

    /**
     * 更新删除按钮状态
     */
    private fun updateDeleteButton() {
        // Zero selected shows the plain delete label in the secondary color; otherwise the count
        // goes into the label, drawn in green.
        if (selectedCount == 0) {
            btn_delete_collection.text = getString(R.string.btn_delete)
            btn_delete_collection.setTextColor(ContextCompat.getColor(this, R.color.text_secondary))
        } else {
            btn_delete_collection.text = MessageFormat.format(getString(R.string.my_collection_delete_count), selectedCount)
            btn_delete_collection.setTextColor(ContextCompat.getColor(this, R.color.zjs_green))
        }
    }

    private fun updateSelectAllText() {
        if (collectionAdapter.isAllSelected()) {
            btn_delete_all.setText(R.string.all_select_cancel)
        } else {
            btn_delete_all.setText(R.string.all_select)
        }
    }

    companion object {
    }

    override fun showCollections(resp: CollectionList) {
        val newList = resp.pageData
        (pageIndex == 1).yes {
            collectionAdapter.setNewData(newList)
        }.otherwise {
            newList?.let {
                collectionAdapter.addData(newList!!)
            }

        }
        // If pageSize were 10, a page of 7 rows or a null page marks the last page, and a full
        // page of 10 does not.
        isLastPage = (newList == null || newList.size < ConstanceValue.pageSize);
        finishLoading(true)
        // The edit button is shown only while the list has rows.
        updateEmptyState()
    }

    override fun showCollectionsFailed() {
        // A failed load leaves the data as it was and only settles the refresh or load-more state.
        finishLoading(false)
    }

    override fun onDeleteSuccess() {
        dismissProgressDialog()
        showToast(R.string.my_collection_delete_success)
        // After a delete the screen leaves edit mode and starts a refresh to reload from page 1.
        exitEditMode()
        xrefreshview.startRefresh()
    }

    override fun showDeleteFailed(msg: String?) {
        dismissProgressDialog()
        (msg == null || msg.isEmpty()).yes {
            showToast(R.string.my_collection_delete_fail)
        }.otherwise {

        }

    }

    private fun updateEmptyState() {
        (collectionAdapter.data.size == 0).yes {
            // With no rows there is nothing to edit, so the edit button is hidden.
            btn_right.visibility = View.GONE
        }.otherwise {
            btn_right.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK from the detail screen opened with 1010 removes the row at pendingPosition,
        // rechecks the empty state and hides the bottom bar.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            if (pendingPosition != -1) {
                collectionAdapter.remove(pendingPosition)
                updateEmptyState()
                layout_bottom.visibility = View.GONE
            }
        }
    }
}
