/*
 * Gates entry to a web page behind two account checks: a bound phone number and identity
 * certification. initView reads both from UserUtils, marks the status icons, and enables tv_agree
 * only when both hold. Tapping tv_agree shows a progress dialog and asks RealNameAuthPresenter for
 * a URL with pageType; the presenter answers through showLibraryUrl or getUrlFailed/showDataError.
 * The status is read again when MobileChangeActivity returns with refresh_userinfo set, or when a
 * JLLibraryMessage.RefreshInfo event arrives, so the EventBus registration in onCreate is paired
 * with the unregister in onDestroy.
 */
package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.torvenia.common.component.dialog.ProgressDialog
import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.event.JLLibraryMessage
import com.torvenia.zjs.presenter.RealNameAuthPresenter
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.view.IRealNameAuthView
import kotlinx.android.synthetic.main.activity_real_name_auth.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.startActivity

class RealNameAuthActivity : BaseActivity<IRealNameAuthView, RealNameAuthPresenter>(), IRealNameAuthView {

    /**
     * One dialog instance is reused for every request, and both showLibraryUrl and showDataError
     * close it.
     */
    private val mProgressDialog = ProgressDialog()

    override fun createPresenter(): RealNameAuthPresenter = RealNameAuthPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_real_name_auth

    private var pageType = 1

    companion object {
        @JvmStatic
        fun newIntent(context: Context,type:Int): Intent {
            val intent = Intent(context, RealNameAuthActivity::class.java)
            intent.putExtra("type",type)
            return intent
        }
    }
    private fun initToolbar() {
        tv_page_title.textResource = R.string.jl_library
        // The window is laid out behind the status bar below, so the toolbar is padded by the bar
        // height to keep its contents visible.
        toolbar.topPadding = getStatusBarHeight()
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // This assignment replaces all earlier UI visibility flags, which is why the light-bar
            // flags are OR-ed onto the value afterwards rather than before.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        //设置字体颜色
        val isLight = !BaseApp.INSTANCE.isNightMode()
        // Day mode sets the light status and navigation bar bits so icons draw dark, and night
        // mode clears only those two bits, keeping the layout flags either way.
        if (Build.VERSION.SDK_INT >= 23) {
            var flag = window.decorView.systemUiVisibility
            flag = if (isLight) {
                flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                flag and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            window.decorView.systemUiVisibility = flag
        }
        setSupportActionBar(toolbar)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            else -> {

            }
        }
        return super.onOptionsItemSelected(item)
    }
    fun showProgressDialog(){
        supportFragmentManager.apply {
            mProgressDialog.showProgress(this)
            // Runs the dialog's pending fragment transaction now instead of on a later pass of the
            // main loop.
            executePendingTransactions()
        }
    }

    override fun showDataError() {
        // Dismisses only when the dialog exists and is showing, so calling this with no request in
        // progress just shows the toast.
        if(mProgressDialog.dialog!=null&&mProgressDialog.dialog!!.isShowing){
            mProgressDialog.dismiss()
        }

        showToast(R.string.error_data)
    }

    override fun getUrlFailed() = showDataError()

    /**
     * Called again on each refresh: it resets visibility and selection from UserUtils and replaces
     * the click listeners rather than stacking them.
     */
    private fun initView() {
        if (UserUtils.hasMobile()) {
            tv_hint_phone.visibility = View.GONE
            img_status_phone.isSelected = true
        } else {
            tv_hint_phone.visibility = View.VISIBLE
            img_status_phone.isSelected = false
        }

        if (UserUtils.isCertified()) {
            tv_hint_id_card.visibility = View.GONE
            img_status_id.isSelected = true
        } else {
            tv_hint_id_card.visibility = View.VISIBLE
            img_status_id.isSelected = false
        }
        // The selected state of tv_agree doubles as its enabled flag, and the click handler below
        // does nothing unless both checks passed.
        tv_agree.isSelected = UserUtils.hasMobile() && UserUtils.isCertified()
        layout_bind_id_card.setOnClickListener {
            // Identity binding needs a phone first, and once certified, further taps are ignored.
            if (!img_status_phone.isSelected) {
                showToast(R.string.bind_phone_first)
            } else {
                if (!img_status_id.isSelected) {
                    startActivity<BindIDCardActivity>()
                }
            }
        }
        layout_bind_phone.setOnClickListener {
            // Opens the phone change screen only when no mobile is bound, and its result comes
            // back through onActivityResult.
            if (!UserUtils.hasMobile()) {
                val intentH = Intent(this@RealNameAuthActivity, MobileChangeActivity::class.java)
                startActivityForResult(intentH, ConstanceValue.CHANGE_MOBILE_REQUEST_CODE)
            }
        }
        tv_agree.setOnClickListener {
            if(tv_agree.isSelected){
                showProgressDialog()
                presenter.toLibrary(pageType)
            }
        }
        tv_disagree.setOnClickListener { onBackPressed() }
    }

    override fun showLibraryUrl(url: String) {
        if(mProgressDialog.dialog!=null&&mProgressDialog.dialog!!.isShowing){
            mProgressDialog.dismiss()
        }
        (application as ZJSApplication).getUserInfo().setIsAuthorization(1)
        startActivity(WebViewActivity.newIntent(this, 0, url)) 
        finish()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun next(msg: JLLibraryMessage.RefreshInfo) {
        initView()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes only for this request code with RESULT_OK and a true refresh_userinfo extra,
        // so a cancelled screen leaves the view unchanged.
        if (requestCode == ConstanceValue.CHANGE_MOBILE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val isRefresh = data.getBooleanExtra("refresh_userinfo", false)
            if (isRefresh) {
                initView()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        pageType = intent.getIntExtra("type",1)
        initToolbar()
        initView()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
