/*
 * Shows the user's reading history as a paged list with pull-to-refresh, load-more and an edit
 * mode for selecting and deleting entries. After onCreate sets up the window, initView builds the
 * adapter and listeners and asks MyHistoryPresenter for page 1. The presenter answers through
 * showHistory, showHistoryEmpty, showHistoryError and onClearSuccess. The shared pageIndex lets
 * finishLoading tell a refresh result from a load-more result. In edit mode, each item's
 * isSelected flag and the running selectedCount drive the toolbar labels. A confirmed delete sends
 * the selected news_id values, joined by commas, to the presenter, and success leaves edit mode
 * and starts a fresh refresh.
 */
package com.torvenia.zjs.ui.activity

import android.content.DialogInterface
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
import com.torvenia.common.component.dialog.DefaultConfirmDialog
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.model.CollectionList
import com.torvenia.zjs.model.CollectionNews
import com.torvenia.zjs.model.HomeColumn
import com.torvenia.zjs.presenter.MyHistoryPresenter
import com.torvenia.zjs.ui.adapter.CollectionAdapter
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.inflateEmptyView
import com.torvenia.zjs.utils.setDefaultLoadMoreAdapterStyle
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IMyHistoryView
import com.tendcloud.tenddata.TalkingDataSDK
import kotlinx.android.synthetic.main.activity_my_collection.*
import java.text.MessageFormat

/**
 * 我的历史界面
 */
class MyHistoryActivity : BaseActivity<IMyHistoryView, MyHistoryPresenter>(), IMyHistoryView, View.OnClickListener {

  /**
   * One-based page of the last request. Refresh resets it to 1, load-more raises it before
   * requesting, and a failed later page lowers it again. Callbacks compare it with 1 to decide
   * whether a result belongs to a refresh or a load-more.
   */
  private var pageIndex: Int = 1
  /**
   * Set when a page comes back null or shorter than ConstanceValue.pageSize. While it is true,
   * load-more ends the list without asking the presenter.
   */
  private var isLastPage: Boolean = false
  /**
   * One progress dialog instance is reused for every delete request.
   */
  private var pDialog: ProgressDialog = ProgressDialog()
  private lateinit var historyAdapter: CollectionAdapter
  /**
   * Built lazily on the first delete confirmation and then reused. Only its title is refreshed on
   * each later show.
   */
  private var deleteConfirmDialog: DefaultConfirmDialog? = null
  /**
   * Running count of items flagged isSelected, adjusted by each toggle rather than recounted. It
   * feeds the delete button label and the confirm title.
   */
  private var selectedCount: Int = 0

  /**
   * An empty result is handled as an unsuccessful load: on page 1 it empties the list and stops the
   * refresh, on a later page it marks load-more failed and rolls pageIndex back.
   */
  override fun showHistoryEmpty() {
    if (pageIndex == 1) {
      historyAdapter.setNewData(ArrayList<CollectionNews>())
      updateRightButtonVisibility()
      updateToolbar()
    }
    finishLoading(false)
  }

  /**
   * Closes any progress dialog left from a delete request. A toast is shown here only when the
   * message is null or empty.
   */
  override fun showHistoryError(error: String?) {
    dismissProgressDialog()
    if (error == null || error.isEmpty()) {
      showToast(R.string.my_history_delete_fail)
    }
  }

  /**
   * 显示历史列表
   */
  override fun showHistory(resp: CollectionList) {
    val newsList = resp.pageData
    if (pageIndex == 1) {
      historyAdapter.setNewData(newsList)
    } else {
      if (newsList != null) historyAdapter.addData(newsList)
    }
    // If pageSize were 20, a page of 20 items keeps loading enabled, while a page of 7 marks the
    // end.
    isLastPage = newsList == null || newsList.size < ConstanceValue.pageSize
    finishLoading(true)
    updateRightButtonVisibility()
    updateToolbar()
  }

  /**
   * 删除历史成功时回调
   */
  override fun onClearSuccess() {
    // Clearing the flags before the refresh keeps stale selections off the reloaded rows.
    // startRefresh leads to onRefresh, which reloads from page 1.
    dismissProgressDialog()
    showToast(R.string.my_history_delete_success)
    exitEditMode()
    xrefreshview.startRefresh()
  }

  override fun createPresenter(): MyHistoryPresenter = MyHistoryPresenter(this)

  /**
   * The adapter must exist before the listeners and the first request, because they and every
   * presenter callback use the lateinit historyAdapter.
   */
  protected fun initView() {
    action_bar_title.text = getString(R.string.my_history)
    // Stays hidden until a load shows data; updateRightButtonVisibility reveals it.
    btn_right.visibility = android.view.View.GONE
    btn_delete_all.visibility = android.view.View.VISIBLE
    return_ico.setOnClickListener(this)
    btn_right.setOnClickListener(this)
    btn_delete_collection.setOnClickListener(this)
    btn_delete_all.setOnClickListener(this)

    historyAdapter = CollectionAdapter(this, ArrayList<CollectionNews>())
    historyAdapter.setDefaultLoadMoreAdapterStyle()
    val emptyView = inflateEmptyView(R.drawable.ic_my_history_empty, R.string.my_history_empty)
    historyAdapter.setEmptyView(emptyView)

    setupListeners()

    rv_collection.layoutManager = LinearLayoutManager(this)
    rv_collection.setAdapter(historyAdapter)

    setupRefresh()
    presenter.getHistoryList(pageIndex)
  }

  private fun setupRefresh() {
    xrefreshview.setDefaultRefreshViewStyle(this)
    xrefreshview.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
      override fun onRefresh(isPullDown: Boolean) {
        // Leaving edit mode first stops selections made on the old list from carrying over to the
        // reloaded data.
        exitEditMode()
        pageIndex = 1
        isLastPage = false
        presenter.getHistoryList(pageIndex)
      }
    })
  }

  private fun setupListeners() {
    // 加载更多
    historyAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
      override fun onLoadMoreRequested() {
        if (isLastPage) {
          // Ends load-more on a later message of the RecyclerView instead of inside the adapter's
          // callback.
          rv_collection.post { historyAdapter.loadMoreEnd() }
        } else {
          // Raised before the request so the presenter gets the next page; finishLoading lowers it
          // again if that page fails.
          pageIndex++
          presenter.getHistoryList(pageIndex)
        }
      }
    }, rv_collection)

    // item点击
    historyAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
      override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position indexes the adapter's data directly, and the cast assumes each item is a
        // CollectionNews.
        val news = historyAdapter.data[position] as CollectionNews

        if (historyAdapter.isEditMode) {
          toggleSelection(news, position)
        } else {
          NewsUtils.openNews(this@MyHistoryActivity, news.news_type, news.news_id)
        }
      }
    })

    // CheckBox点击
    historyAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
      override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The CheckBox has already toggled itself, so its new state sets the flag and the count
        // without rebinding the row.
        if (view.id == R.id.checkbox_news) {
          val checkBox = view as CheckBox
          if (checkBox.isChecked) {
            (historyAdapter.data[position] as CollectionNews).isSelected = true
            selectedCount++
          } else {
            (historyAdapter.data[position] as CollectionNews).isSelected = false
            selectedCount--
          }
          updateToolbar()
        }
      }
    })

    // 专栏点击
    historyAdapter.setColumnClickListener(object : CollectionAdapter.OnColumnClickListener {
      override fun onColumnClick(column: HomeColumn, position: Int) {
        if (historyAdapter.isEditMode) {
          val news = historyAdapter.data[position] as CollectionNews
          toggleSelection(news, position)
        } else {
          NewsUtils.openNews(this@MyHistoryActivity, column.news_type, column.id, -1L)
        }
      }
    })
  }

  /**
   * Flips one item and moves the count by one. The payload 0 asks RecyclerView for a partial
   * rebind of that row only.
   */
  private fun toggleSelection(news: CollectionNews, position: Int) {
    if (news.isSelected) {
      news.isSelected = false
      selectedCount--
    } else {
      news.isSelected = true
      selectedCount++
    }
    historyAdapter.notifyItemChanged(position, 0)
    updateToolbar()
  }

  /**
   * The button's current label acts as the mode. Edit enters edit mode, Cancel leaves it, and any
   * other text does nothing.
   */
  private fun handleRightButton() {
    val text = btn_right.text
    when (text) {
      getString(R.string.btn_edit) -> enterEditMode()
      getString(R.string.btn_cancel) -> exitEditMode()
    }
  }

  /**
   * Each edit session starts from zero: the count and every item flag are reset before the bottom
   * bar appears.
   */
  private fun enterEditMode() {
    historyAdapter.isEditMode = true
    selectedCount = 0
    updateToolbar()

    // 重置所有选中状态
    historyAdapter.data.forEach { (it as CollectionNews).isSelected = false }
    historyAdapter.notifyDataSetChanged()

    btn_right.text = getString(R.string.btn_cancel)
    layout_bottom.visibility = android.view.View.VISIBLE
  }

  /**
   * selectedCount is not reset here; enterEditMode zeroes it before the next session.
   */
  private fun exitEditMode() {
    historyAdapter.isEditMode = false
    historyAdapter.data.forEach { (it as CollectionNews).isSelected = false }
    historyAdapter.notifyDataSetChanged()
    btn_right.text = getString(R.string.btn_edit)
    layout_bottom.visibility = android.view.View.GONE
  }

  private fun updateRightButtonVisibility() {
    // The Edit button is shown only while the list holds at least one item.
    if (historyAdapter.data.size == 0) {
      btn_right.visibility = android.view.View.GONE
    } else {
      btn_right.visibility = android.view.View.VISIBLE
    }
  }

  private fun updateToolbar() {
    updateDeleteButtonText()
    updateSelectAllButton()
  }

  /**
   * Relies on the adapter's own isAllSelected, then sets the count to match: either every item or
   * none.
   */
  private fun toggleSelectAll() {
    if (historyAdapter.isAllSelected) {
      historyAdapter.deselectAll()
      selectedCount = 0
    } else {
      historyAdapter.selectAll()
      selectedCount = historyAdapter.data.size
    }
    updateToolbar()
  }

  private fun updateDeleteButtonText() {
    // With 3 selected, the label is my_collection_delete_count formatted with 3 in zjs_green. With
    // none selected, it falls back to plain Delete in the secondary color.
    if (selectedCount == 0) {
      btn_delete_collection.text = getString(R.string.btn_delete)
      btn_delete_collection.setTextColor(ContextCompat.getColor(this, R.color.text_secondary))
    } else {
      btn_delete_collection.text = MessageFormat.format(getString(R.string.my_collection_delete_count), selectedCount)
      btn_delete_collection.setTextColor(ContextCompat.getColor(this, R.color.zjs_green))
    }
  }

  private fun updateSelectAllButton() {
    if (historyAdapter.isAllSelected) {
      btn_delete_all.setText(R.string.all_select_cancel)
    } else {
      btn_delete_all.setText(R.string.all_select)
    }
  }

  private fun deleteAllHistory() {
    showProgressDialog()
    presenter.clearHistory()
  }

  private fun showConfirmDialog() {
    // With no selection, the delete button does nothing.
    if (selectedCount == 0) return

    if (deleteConfirmDialog == null) {
      deleteConfirmDialog = DefaultConfirmDialog(this)
      deleteConfirmDialog!!.setPositiveButton(R.string.btn_delete, DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
        showProgressDialog()
        // The listener is built once, but deleteHistory reads the adapter at click time, so each
        // delete uses the current selection.
        deleteHistory { presenter.deleteHistory(it) }
      })
      deleteConfirmDialog!!.setNegativeButton(R.string.btn_cancel, DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
      })
    }

    deleteConfirmDialog!!.setTitleText(MessageFormat.format(getString(R.string.my_history_delete_confirm), selectedCount))
    deleteConfirmDialog!!.show()
  }

  /**
   * Collects the news_id of every selected item in list order. For example, ids 12 and 40 are
   * passed on as "12,40".
   */
  private fun deleteHistory(function: (String) -> Unit) {
    val ids = ArrayList<String>()
    historyAdapter.data
      .asSequence()
      .filter { (it as CollectionNews).isSelected }
      .forEach { ids.add((it as CollectionNews).news_id) }
    function.invoke(ids.joinToString(","))
  }

  private fun showProgressDialog() {
    val fm = supportFragmentManager
    pDialog.showProgress(fm)
    // Commits the dialog fragment's transaction at once rather than on a later pass of the main
    // loop.
    supportFragmentManager.executePendingTransactions()
  }

  private fun dismissProgressDialog() {
    // Dismisses only a dialog that exists and is showing, so calling it with nothing on screen has
    // no effect.
    pDialog.dialog?.let { if (it.isShowing) pDialog.dismiss() }
  }

  private fun stopRefreshing(success: Boolean) {
    xrefreshview.post(Runnable { xrefreshview.stopRefresh(success) })
  }

  /**
   * On page 1 the pull-to-refresh header is stopped with the success flag. On later pages
   * load-more completes or fails. For example, a failed page 3 sets pageIndex back to 2, so the
   * next load-more asks for page 3 again.
   */
  private fun finishLoading(success: Boolean) {
    if (pageIndex == 1) {
      stopRefreshing(success)
    } else {
      if (success) {
        historyAdapter.loadMoreComplete()
      } else {
        historyAdapter.loadMoreFail()
        pageIndex--
      }
    }
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.btn_right -> {
        handleRightButton()
      }
      R.id.btn_delete_collection -> {
        showConfirmDialog()
      }
      R.id.btn_delete_all -> {
        toggleSelectAll()
      }
      R.id.return_ico -> {
        finish()
      }
    }
  }

  override fun onBackPressed() {
    // The visible bottom bar stands for edit mode, so Back leaves edit mode before it closes the
    // screen.
    if (layout_bottom.visibility == android.view.View.VISIBLE) {
      exitEditMode()
    } else {
      super.onBackPressed()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

    // On Lollipop and later the status bar is made transparent and content is laid out behind it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      window.statusBarColor = Color.TRANSPARENT
      //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
      val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
      window.decorView.systemUiVisibility = option
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      //4.4到5.0
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    // The OR and AND keep the layout flags set above. Only the light-bar flags change: they are
    // set in day theme and cleared in night theme.
    val isDayTheme = !BaseApp.INSTANCE.isNightMode()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      var decorView = window.decorView
      var visibility = decorView.systemUiVisibility
      visibility = if (isDayTheme) {
        visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
      } else {
        visibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
      }
      decorView.systemUiVisibility = visibility
    }

    // Content now draws under the status bar, so the root child gets top padding equal to the
    // bar's height. This padding is applied on every API level.
    val contentChild = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
    contentChild?.setPadding(0, getStatusBarHeight(), 0, 0)

    initView()
  }

  override fun onPause() {
    super.onPause()
    // The page-end call pairs with onResume's page-begin call under the same label, so TalkingData
    // can time each visit to this screen.
    TalkingDataSDK.onPageEnd(this, "历史")
  }

  override fun onResume() {
    super.onResume()
    TalkingDataSDK.onPageBegin(this, "历史")
  }

  /**
   * Reuses the activity_my_collection layout; its view ids are reached through the synthetic
   * import.
   */
  override fun getLayoutId(): Int = R.layout.activity_my_collection
}
