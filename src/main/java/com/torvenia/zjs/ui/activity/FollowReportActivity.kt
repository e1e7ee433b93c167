/*
 * Shows a tracked-report page: a collapsible header with the account name, follow count, title,
 * publish time and cover image, above a paged list of news items. newIntent packs a news id and a
 * channel id as extras. onCreate stores them in the presenter, asks it for the report detail and
 * then wires the views. The presenter answers through the IFollowReportView callbacks, which fill
 * the header, replace or append list pages and update the follow state. The follow button and the
 * more and back icons each exist twice, once in the expanded header and once in the collapsed
 * toolbar, so every state change is applied to both copies. Follow changes made on the account
 * home page come back through onActivityResult.
 */
package com.torvenia.zjs.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.torvenia.common.component.view.FollowButton
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.permission.withPermission
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.model.News
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.presenter.FollowReportPresenter
import com.torvenia.zjs.ui.adapter.FollowReportAdapter
import com.torvenia.zjs.ui.view.AppBarStateChangeListener
import com.torvenia.zjs.ui.view.customDialog.UniversalMenuBottomDialog
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.view.IFollowReportView
import com.tendcloud.tenddata.TalkingDataSDK
import com.umeng.socialize.UMShareAPI

import java.text.MessageFormat

import kotlinx.android.synthetic.main.activity_follow_report_news.*

import org.jetbrains.anko.topPadding

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatSupportable

/**
 * 追踪报道activity
 */
class FollowReportActivity : BaseActivity<IFollowReportView, FollowReportPresenter>(), IFollowReportView, View.OnClickListener, SkinCompatSupportable {


    companion object {
        /**
         * 获取Intent对象
         * @param context 上下文
         * @param newsId 新闻ID
         * @param channelId 频道id
         * @return Intent
         */
        @JvmStatic
        fun newIntent(context: Context?, newsId: String, channelId: Long): Intent {
            // Extras are keyed by ConstanceValue constants. onCreate reads them back with the same
            // keys and treats channelId as the report id.
            val intent = Intent(context, FollowReportActivity::class.java)
            intent.putExtra(ConstanceValue.EXTRA_NEWS_ID, newsId)
            intent.putExtra(ConstanceValue.channelIdKey, channelId)
            return intent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_follow_report_news
    }

    /** 列表适配器 */
    private val adapter: FollowReportAdapter = FollowReportAdapter(this, mutableListOf())

    /**
     * Updated by the app bar listener in initView. applySkin reads it so it only repaints the
     * toolbar while it is visible with a solid background.
     */
    private var appBarState = AppBarStateChangeListener.State.COLLAPSED

    override fun createPresenter(): FollowReportPresenter {
        return FollowReportPresenter(this)
    }

    /**
     * setNewData replaces the whole list, as for a first page. appendReportList instead adds a
     * later page to the end.
     */
    override fun showReportList(news: List<News>) {
        this.adapter.setNewData(news)
    }

    override fun appendReportList(news: List<News>) {
        adapter.addData(news)
    }

    /**
     * Reads presenter.newsDetail, so the presenter must have loaded the detail before calling
     * this. The account name goes to both the expanded and the collapsed label.
     */
    override fun onReportSuccess() {
        val newsDetail = presenter.newsDetail
        //标题栏
        mp_name.text = newsDetail.mp_name
        mp_name_collapse.text = newsDetail.mp_name

        if (presenter.isShowFocusedCount()) {
            focus_count_collapse.visibility = View.VISIBLE
            // MessageFormat fills the follow_count string pattern with mp_concern_count as its
            // argument.
            focus_count_collapse.text = MessageFormat.format(getString(R.string.follow_count), newsDetail.mp_concern_count)
        } else {
            focus_count_collapse.visibility = View.GONE
        }
        //头部
        news_title.text = newsDetail.title
        news_time.text = newsDetail.published_at

        // Both buttons take the same selection from the presenter so the header and toolbar copies
        // agree.
        btn_follow.applySelected(presenter.isFocused())
        btn_follow_collapse.applySelected(presenter.isFocused())

        Glide.with(this)
                .load(newsDetail.img_url)
                .apply(Utils.defaultOptions)
                .into(cover_image)
    }

    /**
     * Both copies are reset together so a failed request leaves them matching.
     */
    override fun showFollowFailed() {
        btn_follow.reset()
        btn_follow_collapse.reset()
    }

    override fun showFollowState() {
        // The count text is rewritten even when the label is GONE, so it is already current if the
        // label is shown later.
        focus_count_collapse.text = MessageFormat.format(getString(R.string.follow_count), presenter.newsDetail.mp_concern_count)
        refreshFollowButtons()
    }

    override fun finishLoadMore(success: Boolean) {
        // Reports the outcome of a page request to the adapter's load-more footer. onLoadMoreEnd
        // is the separate signal that no pages remain.
        if (success) {
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreFail()
        }
    }


    /**
     *刷新关注按钮
     */
    private fun refreshFollowButtons() {
        refreshFollowButton(btn_follow)
        refreshFollowButton(btn_follow_collapse)
    }

    override fun onLoadMoreEnd() {
        adapter.loadMoreEnd()
    }

    override fun applySkin() {
        super.applySkin()
        // Returns early when the synthetic toolbar lookup gives null.
        if (toolbar == null) return
        // Only the collapsed state uses the skinned white background. The expanded and idle states
        // keep the transparent color set by the app bar listener.
        if (appBarState == AppBarStateChangeListener.State.COLLAPSED) {
            toolbar.setBackgroundColor(SkinCompatResources.getColor(this, R.color.bg_white))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_follow, R.id.btn_follow_collapse -> {
                // isAllowShare is checked first, so checkLogin is not run when it is false. If
                // either check fails, both buttons are reset instead of sending a follow request.
                if (presenter.isAllowShare() && Utils.checkLogin(this)) {
                    presenter.onFocusMP()
                } else {
                    btn_follow.reset()
                    btn_follow_collapse.reset()
                }
            }

            R.id.more_ico, R.id.more_ico_2 -> {
                // The share dialog opens only inside withPermission's block.
                withPermission {
                    showShareDialog()
                }
            }

            R.id.layout_mp -> {
                if (presenter.isAllowShare()) {
                    val mpId = presenter.newsDetail.mp_id
                    // Opened for a result so that onActivityResult can pick up a follow change
                    // made on the account home page.
                    val intent = NewsAccountHomeActivity.newIntent(this, mpId.toLong())
                    startActivityForResult(intent, ConstanceValue.NEWS_HOME_REQUEST_CODE)
                }
            }

            R.id.return_ico, R.id.return_ico_2 -> {
                onBackPressed()
            }

            else -> {
            }
        }
    }

    override fun onFinish() {
        finish()
    }

    /**
     * Called at the end of onCreate, after the presenter's pageType and reportId are set, because
     * the list and click handlers use them.
     */
    private fun initView() {
        btn_follow.setOnClickListener(this)
        btn_follow_collapse.setOnClickListener(this)

        layout_mp.setOnClickListener(this)

        //更多
        more_ico.setOnClickListener(this)
        more_ico_2.setOnClickListener(this)

        //返回按钮
        return_ico.setOnClickListener(this)
        return_ico_2.setOnClickListener(this)

        // The adapter asks for the next page when this many items are left before the end of the
        // list.
        adapter.setPreLoadNumber(ConstanceValue.pageSizeSmall)
        rv_follow_report.layoutManager = LinearLayoutManager(this)
        rv_follow_report.adapter = adapter
        // presenter.loadNextPage answers through appendReportList, and then finishLoadMore or
        // onLoadMoreEnd.
        adapter.setOnLoadMoreListener({
            presenter.loadNextPage()
        }, rv_follow_report)

        // The clicked item's type and id are passed on together with presenter.reportId.
        adapter.setOnItemClickListener { _, _, position ->
            val news = adapter.data[position]
            //打开新闻详情
            NewsUtils.openNews(this, news.news_type, news.news_id, presenter.reportId)
        }

        app_bar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            // The state is stored first so that a later applySkin sees it. Expanded and idle hide
            // the toolbar and show the header. Collapsed shows a white toolbar and makes the
            // header INVISIBLE, which keeps its layout space, unlike GONE.
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                appBarState = state
                when (state) {
                    AppBarStateChangeListener.State.EXPANDED, AppBarStateChangeListener.State.IDLE -> {
                        toolbar.setBackgroundColor(Color.TRANSPARENT)
                        toolbar.visibility = View.GONE
                        layout_header.visibility = View.VISIBLE
                    }
                    AppBarStateChangeListener.State.COLLAPSED -> {
                        toolbar.setBackgroundColor(SkinCompatResources.getColor(this@FollowReportActivity, R.color.bg_white))
                        toolbar.visibility = View.VISIBLE
                        layout_header.visibility = View.INVISIBLE
                    }

                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK gets every result before the null check, so its callbacks run even when no
        // data Intent comes back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        if (data == null) {
            return
        }

        ConstanceValue.NEWS_HOME_REQUEST_CODE?.let {
            if (requestCode == ConstanceValue.NEWS_HOME_REQUEST_CODE){
                // The defaults are the current values, so missing extras mean no change. Example:
                // is_concern is 0, the result carries is_followed true and follow_count 101. The
                // states differ, so the count becomes 101, focus becomes true and the views
                // refresh. If is_followed matches the current state, the count from the result is
                // ignored.
                val currentState = presenter.newsDetail.is_concern == 1
                val isFocused = data.getBooleanExtra("is_followed", currentState)
                val currentConcernCount = presenter.newsDetail.mp_concern_count
                val concernCount = data.getIntExtra("follow_count", currentConcernCount)
                if (isFocused != (presenter.newsDetail.is_concern == 1)){
                    presenter.setMpConcernCount(concernCount)
                    presenter.setFocused(isFocused)
                    showFollowState()
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On Lollipop and later, the status bar is made transparent and the layout is drawn under
        // it. KitKat only gets the translucent status flag.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        val needCheck = !BaseApp.INSTANCE.isNightMode()
        // Dark status and navigation icons are set except in night mode; in night mode both
        // light-bar flags are cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //切换状态栏与导航栏的浅色图标
            val systemUiVisibility = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility =  if (needCheck) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                (systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
                        and (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()))
            }
        }

        //按状态栏高度偏移标题栏
        toolbar.topPadding = getStatusBarHeight()
        toolbar.setClickable(false)

        // The toolbar is offset by the status bar height just above, so it sits below the status
        // bar in the edge-to-edge layout.
        setSupportActionBar(toolbar)
        // The news id extra is stored as pageType, with an empty string if it is missing. A
        // missing channel id gives a reportId of -1.
        presenter.pageType = intent.getStringExtra(ConstanceValue.EXTRA_NEWS_ID) ?: ""
        presenter.reportId = intent.getLongExtra(ConstanceValue.channelIdKey, -1L)
        // The detail request is started before initView wires the listeners.
        presenter.getFollowReportDetail()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // onPageBegin and onPageEnd use the same page label so the two calls pair up.
        TalkingDataSDK.onPageBegin(this, "追踪报道")
    }

    override fun onPause() {
        super.onPause()
        TalkingDataSDK.onPageEnd(this, "追踪报道")
    }


    private fun refreshFollowButton(button: FollowButton) {
        // The button's selection is flipped first, and then its text is set from the presenter's
        // current follow state.
        button.toggleSelected()
        if (presenter.isFocused()) button.text = getString(R.string.followed)
        else button.text = getString(R.string.follow)
    }

    /** 显示分享对话框 */
    private fun showShareDialog() {
        // Returns without showing a dialog when the presenter does not allow sharing.
        if (!presenter.isAllowShare()) {
            return
        }
        val newsDetail = presenter.newsDetail
        // The fields come from newsDetail and report_id is converted to Long. The remaining
        // boolean and integer flags are positional Share constructor arguments.
        val share = Share(newsDetail.report_id.toLong(),
                newsDetail.title,
                newsDetail.share_img,
                newsDetail.news_digest,
                newsDetail.share_url,
                presenter.isDataInit(),
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                0,
                0
        )
        val dialog = UniversalMenuBottomDialog.newInstance(share, newsDetail.share_adv_map)
        dialog.setCallBack(object : UniversalMenuBottomDialog.CallBack {
            // The report screen opens only after the login check passes, with 0 and
            // presenter.reportId as arguments. onCollectClicked does nothing.
            override fun onReportClicked() {
                if (Utils.checkLogin(this@FollowReportActivity)) {
                    ReportBottomActivity.startActivity(this@FollowReportActivity, 0, presenter.reportId)
                }
            }

            override fun onCollectClicked() {
            }
        })
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss does not throw when the activity's state has already been saved.
        fragmentTransaction.add(dialog, FollowReportActivity::class.java.simpleName).commitAllowingStateLoss()
    }
}
