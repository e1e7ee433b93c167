/*
 * Shows the user's followed accounts in a list and lets each row be opened or unfollowed. onCreate
 * runs initView, then asks the presenter for page 1. The presenter answers through the
 * IFollowListView methods here, which fill followList, flip follow buttons, remove rows and
 * dismiss the progress dialog. A row tap opens the account's home screen for a result and records
 * its position; that screen's is_followed answer decides whether the row stays. TalkingData page
 * tracking starts in onResume and ends in onPause.
 */
package com.torvenia.zjs.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.view.FollowButton
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.BooleanExt
import com.torvenia.common.extentions.Otherwise
import com.torvenia.common.extentions.WithData
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.MpList
import com.torvenia.zjs.model.MpSimpleInfo
import com.torvenia.zjs.presenter.FollowListPresenter
import com.torvenia.zjs.ui.adapter.FollowAdapter
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IFollowListView
import com.tendcloud.tenddata.TalkingDataSDK

import kotlinx.android.synthetic.main.activity_follow_list.*

import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.topPadding

/**
 * 我的界面 关注列表
 */
class FollowListActivity : BaseActivity<IFollowListView, FollowListPresenter>(), IFollowListView {
    /**
     * Created in initView. onCreate runs initView before presenter.getData, so presenter callbacks
     * find it set.
     */
    private lateinit var adapter: FollowAdapter
    /**
     * Set only by a row tap, not by the follow button. onActivityResult and
     * showCancelFollowResult remove the row at this index.
     */
    private var clickedPosition = 0
    val progressDialog = ProgressDialog()
    /**
     * The adapter is built on this same list. showFollowList appends to it, and row taps read
     * mp_id from it by position.
     */
    private var followList = ArrayList<MpSimpleInfo>()
    /**
     * Passed unchanged to presenter.getData, together with page 1.
     */
    private var listType = 100000


    /**
     * The presenter receives this activity as its view, and its results come back through the
     * override methods below.
     */
    override fun createPresenter(): FollowListPresenter {
        return FollowListPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_follow_list
    }

    fun initView() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        //改变状态栏字体颜色
        val flag = !BaseApp.INSTANCE.isNight
        if (Build.VERSION.SDK_INT >= 23) { //版本大于或等于6.0
            val decorView = window.decorView
            var vis = decorView.systemUiVisibility
            vis = if (flag) {
                vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = vis
        }

        val headerrl = findViewById<FrameLayout>(R.id.top_layout)
        // The top padding keeps the header below the transparent status bar, which the flags above
        // let content draw under.
        headerrl.topPadding = getStatusBarHeight()
        findViewById<ImageView>(R.id.return_ico).setOnClickListener { finish() }
        adapter = FollowAdapter(this, followList)
        ryc_main.layoutManager = LinearLayoutManager(this)
        ryc_main.adapter = adapter
        // Binding lets getViewByPosition find a row's follow button later, in updateFollowState
        // and showFollowFailed.
        adapter.bindToRecyclerView(ryc_main)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { quickAdapter, view, position ->
            startActivityForResult(NewsAccountHomeActivity.newIntent(this@FollowListActivity,
                    followList[position].mp_id), ConstanceValue.NEWS_HOME_REQUEST_CODE)
            // Setting this after the launch is fine, because the result arrives later and
            // onActivityResult reads this value then.
            clickedPosition = position
        }

        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            when (view.id) {
                // With a non-empty token and a user_id, presenter.follow gets the row position so
                // its callbacks can find the button again. A token without user_id, or no token at
                // all, shows the login toast, resets the button and opens LoginActivity.
                R.id.fb_follow -> {
                    // 有登录凭证时再校验用户信息，否则提示先登录
                    val loginState: BooleanExt<Any> = if (ZJSApplication.getInstance().sessionToken != null
                            && ZJSApplication.getInstance().sessionToken != "") {
                        if (ZJSApplication.getInstance().userInfo.user_id != null) {
                            //已登录
                            presenter.follow(adapter.data[position].mp_id, position)
                        } else {
                            showToast(R.string.login_first)
                            (view as FollowButton).reset()
                            startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                        }
                        WithData(Unit)
                    } else {
                        Otherwise
                    }
                    when (loginState) {
                        is Otherwise -> {
                            showToast(R.string.login_first)
                            (view as FollowButton).reset()
                            startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                        }
                        is WithData -> loginState.data
                    }
                }
                else -> {
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a result that carries data and the account-home request code is handled; resultCode
        // is not checked. is_followed defaults to true, so only an explicit false removes the row
        // at clickedPosition.
        if (data != null) {
            if (ConstanceValue.NEWS_HOME_REQUEST_CODE != null && requestCode == ConstanceValue.NEWS_HOME_REQUEST_CODE) {
                if (!data.getBooleanExtra("is_followed", true)){
                    adapter.remove(clickedPosition)
                }
            }
        }
    }

    override fun updateFollowState(followState: Int, followClickedPosition: Int) {
        // A null view means the row is not bound on screen. In that case neither the button nor
        // isFollowed changes.
        val followBtn = adapter.getViewByPosition(followClickedPosition, R.id.fb_follow)
        if (followBtn != null) {
            (followBtn as FollowButton).toggleSelected()
            // followState 0 means followed: it gives isFollowed true and the follow toast. Any
            // other value gives false and the cancel toast. The button is toggled in both cases.
            adapter.data[followClickedPosition].isFollowed = followState == 0
            if (followState == 0) {
                showToast(R.string.follow_succeed)
            } else {
                showToast(R.string.follow_cancel_succeed)
            }
        }
    }

    override fun showFollowFailed(position: Int) {
        val followBtn = adapter.getViewByPosition(position, R.id.fb_follow)
        if (followBtn != null) {
            (followBtn as FollowButton).reset()
        }
    }

    override fun showFollowList(info: MpList?) {
        // A null info, null pageData or empty page shows the no-data layout and leaves the list
        // alone. Otherwise the rows are appended, so a second call adds to the list rather than
        // replacing it.
        if (info?.pageData != null && !info.pageData.isEmpty()) {
            followList.addAll(info.pageData)
            adapter.setNewData(followList)
        } else {
            layout_no_data.visibility = View.VISIBLE
        }
    }

    override fun showCancelFollowResult(type: Int) {
        // Only type == 1 removes the row and lowers mp_count by one. The progress dialog is
        // dismissed in every case.
        if (type == 1) {
            adapter.remove(clickedPosition)
            val info = ZJSApplication.getInstance().userInfo
            info.mp_count = info.mp_count - 1
            // When the last row is removed, for example one row left and mp_count going from 1 to
            // 0, the no-data layout becomes visible.
            if (adapter.data.size == 0) {
                layout_no_data.visibility = View.VISIBLE
            }
        }
        closeProgressDialog()
    }

    override fun closeProgressDialog() {
        // Dismisses only when a dialog exists and is showing, so calling this while nothing is
        // shown does nothing.
        if (progressDialog.dialog != null && progressDialog.dialog!!.isShowing) {
            progressDialog.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        presenter.getData(listType, 1)
    }

    override fun onResume() {
        super.onResume()
        // onPageBegin here and onPageEnd in onPause use the same page label, so each visit is
        // measured from resume to pause.
        TalkingDataSDK.onPageBegin(this, "关注")
    }

    override fun onPause() {
        super.onPause()
        TalkingDataSDK.onPageEnd(this, "关注")
    }
}
