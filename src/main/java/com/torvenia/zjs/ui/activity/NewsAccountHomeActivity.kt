/*
 * Shows one media account's home screen: onCreate reads the account id from the launching intent,
 * sets up the status bar, toolbar and a five-tab pager, then asks the presenter to load the
 * account's info. The presenter calls back showMpInfo, which caches the MpInfo, fills the header
 * and only then attaches the click listeners. A follow tap goes to the presenter, and its
 * callbacks (showFollowResult, followFailed, showAccountEmpty) update the follow button, the
 * cached MpInfo and the info dialog if it is showing. On back, the follow state and count go back
 * to the caller.
 */
package com.torvenia.zjs.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.formatTenThousandCount
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.MpInfo
import com.torvenia.zjs.presenter.NewsAccountHomePresenter
import com.torvenia.zjs.ui.fragment.NewsTypeFragment
import com.torvenia.zjs.ui.view.customDialog.MpInfoDialog
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.INewsAccountHomeView
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_news_account_home.*
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.topPadding

/***
 *  自媒体页面，显示自媒体文章、视频以及个人简介
 */
class NewsAccountHomeActivity : BaseActivity<INewsAccountHomeView, NewsAccountHomePresenter>(), INewsAccountHomeView {

    /**
     * Null until showMpInfo runs; onBackPressed sets a result only when this is non-null.
     */
    private var mpInfo: MpInfo? = null

    /**
     * Set from is_concern on load and from the presenter's result type on follow, then returned as
     * is_followed.
     */
    private var followed:Boolean = false
    /**
     * Created anew on each brief tap; follow callbacks touch it only while its dialog is showing.
     */
    private var infoDialog: MpInfoDialog? = null

    private lateinit var adapter: ViewPageAdapter
    /**
     * Stays -1 when the intent has no mp_id (the getLongExtra default), and is passed unchanged to
     * the presenter and to every tab fragment.
     */
    private var mpId = -1L        //频道id

    /**
     * Tab titles; the index of each title is the position handed to NewsTypeFragment, so order
     * matters.
     */
    private var typeList = ArrayList<String>()

    override fun createPresenter(): NewsAccountHomePresenter {
        return NewsAccountHomePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_news_account_home
    }

    /**
     * Clears the pending follow state on the activity's button and, if open, on the dialog's
     * button.
     */
    override fun showAccountEmpty() {
        tv_follow.reset()
        infoDialog?.dialog?.let {
            if (it.isShowing) {
                infoDialog?.resetFollowButton()
            }
        }
    }

    /**
     * 1.显示头像 和 订阅数
     * 2.订阅数 = mp_concern_count
     * 3.名称  = name
     * 4.阅读数  = browse_count
     * */
    @SuppressLint("SetTextI18n")
    override fun showMpInfo(mpInfo: MpInfo) {
        this.mpInfo = mpInfo

        val requestOptions = RequestOptions()
                .error(R.drawable.ic_user_head_default)
                .placeholder(R.drawable.ic_user_head_default)
        Glide.with(this)
                .load(mpInfo.portrait_url)
                .apply(requestOptions)
                .into(img_head)
        // The follow-count row is made visible only when is_show_person is 1; it is never hidden
        // here.
        if (mpInfo.is_show_person == 1) {
            layout_follow.visibility = View.VISIBLE
            tv_follow_count.text = mpInfo.mp_concern_count.toString().formatTenThousandCount()
        }
        tv_account_name.text = mpInfo.name
        tv_read_count.text = mpInfo.browse_count.toString().formatTenThousandCount()
        tv_brief.text = String.format(getString(R.string.brief_details), mpInfo.introduction)

        // is_concern of 1 means followed; the button's selected state is set directly from it
        // rather than toggled.
        followed = (mpInfo.is_concern == 1)
        tv_follow.applySelected(followed)
        // Listeners are attached here, so follow and brief taps do nothing until the first info
        // arrives; each reload reattaches them.
        setListeners()
    }

    override fun showFollowResult(type: Int) {
        // Type 0 means the account is now followed, and any other value means unfollowed. The
        // count is adjusted locally instead of reloaded, e.g. 120 becomes 121 after a follow and
        // 119 after an unfollow.
        followed = type == 0
        if (followed) {
            showToast(R.string.follow_succeed)
            // The !! calls require showMpInfo to have run, which holds when the tap came through
            // the listeners it sets.
            mpInfo!!.mp_concern_count += 1
            mpInfo!!.is_concern = 1
        } else {
            mpInfo!!.mp_concern_count -= 1
            mpInfo!!.is_concern = 0
        }
        tv_follow_count.text = "${mpInfo?.mp_concern_count}"
        // Flips the button's current selection instead of setting it from followed.
        tv_follow.toggleSelected()
        mpInfo?.is_concern = if (followed) 1 else 0
        infoDialog?.dialog?.let {
            if (it.isShowing) {
                infoDialog?.toggleFollowButton()
                infoDialog?.setFollowCount(mpInfo?.mp_concern_count)
            }
        }
    }

    override fun followFailed() {
        tv_follow.reset()
    }

    /**
     * Does nothing while mpInfo is null. Following needs both a non-empty token and a user_id;
     * otherwise both buttons are reset and login opens with LOGIN_REQUEST_CODE, after which
     * onActivityResult reloads the info.
     */
    fun onFollowClick() {
        mpInfo?.let {
            if (!ZJSApplication.getInstance().token.isNullOrEmpty()) {
                if (ZJSApplication.getInstance().userInfo.user_id != null) {
                    presenter.follow(it.mp_id.toString())
                } else {
                    showToast(R.string.login_first)
                    tv_follow.reset()
                    infoDialog?.dialog?.let {
                        if (it.isShowing) {
                            infoDialog?.resetFollowButton()
                        }
                    }
                    startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
                }
            } else {
                showToast(R.string.login_first)
                tv_follow.reset()
                infoDialog?.dialog?.let {
                    if (it.isShowing) {
                        infoDialog?.resetFollowButton()
                    }
                }
                startActivityForResult<LoginActivity>(ConstanceValue.LOGIN_REQUEST_CODE)
            }
        }
    }

    fun setListeners() {
        tv_follow.setOnClickListener { onFollowClick() }

        tv_brief.setOnClickListener {
            mpInfo?.let {
                // The dialog receives it.copy() rather than the cached instance.
                infoDialog = MpInfoDialog.newInstance(it.copy())
                infoDialog?.showDialog(supportFragmentManager)
                // Commits the show transaction now, so infoDialog?.dialog can be checked right
                // away by later callbacks.
                supportFragmentManager.executePendingTransactions()
            }
        }
        tv_more.setOnClickListener {
            // The "more" view opens the same dialog as tapping the brief.
            tv_brief.performClick()
        }
    }


    fun loadMpInfo() {
        presenter.getData(mpId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // From Lollipop on, the status bar is transparent and the layout extends beneath it; on
        // KitKat a translucent status bar is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.run {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Dark status-bar and navigation-bar icons are used except in night mode, when both
        // light flags are cleared.
        val isLight = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            var systemUiVisibility = decorView.systemUiVisibility
            systemUiVisibility = if (isLight) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = systemUiVisibility
        }
        // Padding by the status-bar height keeps the toolbar out from under the bar that the
        // layout now draws beneath.
        toolbar.topPadding = getStatusBarHeight()
        toolbar.title = ""
        toolbar.isClickable = false
        setSupportActionBar(toolbar)

        mpId = intent.getLongExtra("mp_id", -1)

        typeList.add(getString(R.string.all))
        typeList.add(getString(R.string.article))
        typeList.add(getString(R.string.atlas))
        typeList.add(getString(R.string.video))
        typeList.add(getString(R.string.audio))

        adapter = ViewPageAdapter(supportFragmentManager)
        view_pager.adapter = adapter
        // With five titles this is 4, so every tab page is kept alive once it is created.
        view_pager.offscreenPageLimit = typeList.size - 1
        tab_layout.setupWithViewPager(view_pager)

        // An offset of 0 means fully expanded, so the toolbar title is cleared. An offset whose
        // magnitude reaches totalScrollRange means collapsed, so the account name is shown.
        // Offsets in between leave the state alone, and the state check makes each transition do
        // its work once.
        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (verticalOffset == 0) {
                    if (toolbarState != CollapsingToolbarLayoutState.EXPANDED) {
                        toolbarState = CollapsingToolbarLayoutState.EXPANDED
                        invalidateOptionsMenu()
                        tv_tool_bar_name.text = ""
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    if (toolbarState != CollapsingToolbarLayoutState.COLLAPSED) {
                        toolbarState = CollapsingToolbarLayoutState.COLLAPSED
                        tv_tool_bar_name.text = mpInfo?.name ?: ""
                        SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1)
                        invalidateOptionsMenu()
                    }
                }
            }
        })
        loadMpInfo()
    }

    /**
     * Every result is forwarded to UMShareAPI; the info is reloaded only for the login request
     * code when data is non-null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        data?.let {
            if (ConstanceValue.LOGIN_REQUEST_CODE == requestCode) {
                loadMpInfo()
            }
        }
    }

    /**
     * Result code 51 carries is_followed and follow_count, so the caller can update its own
     * display; nothing is set if info never loaded.
     */
    override fun onBackPressed() {
        if (mpInfo != null) {
            var intent = Intent()
            intent.putExtra("is_followed", followed)
            intent.putExtra("follow_count", mpInfo?.mp_concern_count)
            setResult(51, intent)
        }
        super.onBackPressed()
    }

    private enum class CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERMEDIATE
    }

    /**
     * Starts as EXPANDED to match the app bar's initial offset of 0.
     */
    private var toolbarState = CollapsingToolbarLayoutState.EXPANDED

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's home item goes through onBackPressed, so the follow result is set
            // there as well.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * The state adapter builds each page from its position and mpId alone; the fragments keep no
     * reference back to the activity.
     */
    private inner class ViewPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return typeList.size
        }

        override fun getItem(position: Int): Fragment {
            return NewsTypeFragment.newInstance(position, mpId)
        }

        override fun getPageTitle(position: Int): String {
            return typeList[position]
        }

    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, mpId: Long): Intent {
            val intent = Intent(context, NewsAccountHomeActivity::class.java)
            intent.putExtra("mp_id", mpId)
            return intent
        }
    }
}
