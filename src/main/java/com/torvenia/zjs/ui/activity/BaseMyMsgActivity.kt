/*
 * Lists NewCommentNotice items for one notice type, which comes from the intent extra, and gets
 * them from BaseMyMsgPresenter. onCreate sets up the status bar, gives the type to the presenter,
 * builds the views, then asks for the first page and marks everything read. The presenter answers
 * through the IBaseMyMsgView callbacks, which fill the adapter and stop the refresh or load-more
 * indicators. The filter spinner changes presenter.moduleType and reloads. Taps on a row open
 * other screens, chosen by the tapped view and by the notice's moduleType and noticeType.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.zjs.R
import com.torvenia.zjs.model.NewCommentNotice
import com.torvenia.zjs.presenter.BaseMyMsgPresenter
import com.torvenia.zjs.ugc.ui.detail.FeedDetailActivity
import com.torvenia.zjs.ui.adapter.CommentNoticeAdapter
import com.torvenia.zjs.ui.adapter.ItemChildClickListener
import com.torvenia.zjs.ui.view.FilterClickListener
import com.torvenia.zjs.ui.view.FilterMenu
import com.torvenia.zjs.ui.view.FilterSpinner
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.setDefaultRefreshViewStyle
import com.torvenia.zjs.view.IBaseMyMsgView
import kotlinx.android.synthetic.main.activity_base_my_msg.*

class BaseMyMsgActivity : BaseActivity<IBaseMyMsgView, BaseMyMsgPresenter>(), IBaseMyMsgView {

    // Built on first access, which is the assignment in initViews, so recycler_view must exist by
    // then because load-more is bound to it here.
    private val adapter: CommentNoticeAdapter by lazy {
        CommentNoticeAdapter(
            ArrayList(),
            object : ItemChildClickListener {
                override fun onItemChildClick(view: View, position: Int) {
                    // Child clicks are routed by view id; taps on any other child view do nothing.
                    when (view.id) {
                        R.id.iv_avatar -> {
                            openEditorAccount(position)

                        }
                        R.id.tv_original -> {
                            onNoticeItemClick(position)
                        }
                        else -> {
                        }
                    }

                }
            }).apply {
            // Scrolling to the end calls presenter.loadMore; the answer comes back through
            // appendMessageList, then finishLoadMore or onLoadMoreEnd.
            setOnLoadMoreListener({ presenter.loadMore() }, recycler_view)
            setEmptyView(layoutInflater.inflate(R.layout.empty_comment_notice, null, false))
        }
    }

    // Created lazily the first time the filter is shown; creating it also attaches it to
    // top_layout.
    private val filterSpinner: FilterSpinner by lazy {
        FilterSpinner(this, object : FilterClickListener {
            override fun onItemSelected(position: Int, menu: FilterMenu) {
                // The "all" menu carries a null id, so moduleType is cleared, while 1 and 2 match
                // the moduleType branches in onNoticeItemClick; each selection reloads from the
                // first page.
                presenter.moduleType = menu.id
                presenter.refresh()
            }
        }).apply {
            attachTo(top_layout)
            setMenus(listOf(
                FilterMenu(null, getString(R.string.msg_filter_all), true),
                FilterMenu(1, getString(R.string.msg_filter_quaterel), false),
                FilterMenu(2, getString(R.string.msg_filter_lemon), false)
            ))
        }
    }

    override fun createPresenter(): BaseMyMsgPresenter = BaseMyMsgPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_base_my_msg

    private fun getTitleForType(): String {
        // A missing extra defaults to 0, and 0 or any value other than 1 and 3 leaves the title
        // empty.
        return when (intent.getIntExtra(EXTRA_NOTICE_TYPE, 0)) {
            1 -> getString(R.string.thumb)
            3 -> getString(R.string.comment)
            else -> ""
        }
    }

    fun initViews() {
        action_bar_title.text = getTitleForType()

        return_ico.setOnClickListener { finish() }
        btn_filter.setOnClickListener { showFilter() }

        xrefreshview.run {
            setDefaultRefreshViewStyle(context)
            setPullRefreshEnable(true)
            // Pull-up loading is off here because paging goes through the adapter's load-more
            // listener.
            setPullLoadEnable(false)
            setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDownRefresh: Boolean) {
                    presenter.refresh()
                }
            })
        }

        recycler_view.adapter = adapter
    }

    override fun finishRefresh(success: Boolean) {
        xrefreshview.stopRefresh(success)
    }

    override fun finishLoadMore(success: Boolean) {
        // A false success is reported to the adapter as a failed load, not as the end of the list.
        if (success) adapter.loadMoreComplete() else adapter.loadMoreFail()
    }

    // A null list is passed to the adapter as is, unlike appendMessageList, which ignores null.
    override fun showMessageList(list: List<NewCommentNotice>?) = adapter.setNewData(list)

    // A null page is dropped, so the rows already shown stay as they are.
    override fun appendMessageList(list: List<NewCommentNotice>?) {
        if (list != null) {
            adapter.addData(list)
        }
    }

    override fun onLoadMoreEnd() = adapter.loadMoreEnd()

    fun showFilter() = filterSpinner.show()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 添加状态栏(状态栏才有背景颜色)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Android 4.4 以上 沉浸式状态栏，可配合 fit_system_window 一起用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            // 为保证5.0上面实现透明状态栏，我这里用这个。
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // 提示:android 6.0 以上修改状态栏文字颜色需要用到如下代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag is ORed onto the flags set above, so the layout flags stay
            // in effect.
            window.decorView?.apply {
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        // The type must reach the presenter before the first refresh, and initViews must build the
        // adapter before results can arrive.
        presenter.setNoticeType(intent.getIntExtra(EXTRA_NOTICE_TYPE, 0))
        initViews()
        presenter.refresh()
        presenter.markAllRead()
    }

    override fun onDestroy() {
        filterSpinner.release()
        super.onDestroy()
    }

    // Only rows with isEditorReply equal to 1 open the account page; a null mpId is passed as -1.
    fun openEditorAccount(position: Int) {
        adapter.data[position].let {
            if (it.isEditorReply == 1) {
                startActivity(
                    NewsAccountHomeActivity.newIntent(
                        this, it.mpId?.toLong() ?: -1L
                    )
                )
            }
        }
    }

    // Example: moduleType 1 with noticeType 2 and a non-null newsType calls NewsUtils.openNews
    // with the item id. noticeType 3 opens CommentDetailActivity with commentId. A null newsType
    // does nothing, and moduleType 2 opens the feed detail by id.
    fun onNoticeItemClick(position: Int) {
        adapter.data[position].let {
            when (it.moduleType) {
                1 -> {
                    when (it.noticeType) {
                        1, 2 -> {
                            val type = it.newsType
                            type?.let { newsType -> NewsUtils.openNews(this, newsType, it.id, -1L) }
                        }
                        3 -> {
                            val type = it.newsType
                            type?.let { newsType ->
                                startActivity(
                                    CommentDetailActivity.newIntent(
                                        this,
                                        it.commentId,
                                        true,
                                        newsType,
                                        it.id
                                    )
                                )
                            }
                        }
                        else -> {
                        }
                    }
                }
                2 -> {
                    FeedDetailActivity.startFeedDetailActivity(this, it.id)
                }
                else -> {
                }
            }
        }
    }

    companion object {
        /**
         * Intent key read twice, once for the title and once for the presenter's notice type.
         */
        const val EXTRA_NOTICE_TYPE = "notice_type"
    }
}
