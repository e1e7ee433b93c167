/*
 * Shows a list in R.id.fl_main: a NewsHelpListFragment built with 0 and added under the tag
 * "broke". It also has a button that opens FeedBackActivity for a result. When that activity
 * returns RESULT_OK, the fragment is found again by the same tag and its stopRefresh is called.
 * onCreate sets up the transparent status bar and night-mode icon colour, inflates the layout,
 * pads it below the status bar and then runs initView. TalkingData page begin and end calls are
 * paired in onResume and onPause.
 */
package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.fragment.NewsHelpListFragment
import com.torvenia.zjs.utils.getStatusBarHeight
import com.tendcloud.tenddata.TalkingDataSDK

class MyHelpAndBrokeActivity : BaseSlideBackActivity() {
    /**
     * Request code for the FeedBackActivity launch. onActivityResult compares against it through
     * this.requestCode because the parameter of the same name hides it.
     */
    private val requestCode = 1202

    fun initView() {
        findViewById<ImageView>(R.id.return_ico).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.btn_add).setOnClickListener {
            startActivityForResult(Intent(this, FeedBackActivity::class.java), requestCode)
        }
        // The tag "broke" must match the one looked up in onActivityResult, or the result has no
        // effect.
        replaceFragment(NewsHelpListFragment().newInstance(0), "broke")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Null when no fragment with that tag is attached, for example if the commit was
                // lost; in that case nothing happens. Any other request or result code is ignored
                // apart from the super call.
                val fragment = supportFragmentManager.findFragmentByTag("broke")
                if (fragment != null) {
                    (fragment as NewsHelpListFragment).stopRefresh()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = 0
            // 全屏状态
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        var fullScreenFlag = BaseApp.INSTANCE.isNightMode()
        val flag = !fullScreenFlag
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // 状态栏和导航栏使用深色图标
            val decorView = window.decorView
            val option = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (flag) option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    else option and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
        setContentView(com.torvenia.zjs.R.layout.activity_my_broke_and_help)


        val contentView = findViewById<View>(Window.ID_ANDROID_CONTENT)
        val rootView = if (contentView is ViewGroup) contentView else null
        val v = rootView?.getChildAt(0)
        // The padding is applied after setContentView so that the layout's top-level child exists;
        // before that call getChildAt(0) would give null and no padding would be set.
        v?.setPadding(0, getStatusBarHeight(), 0, 0)

        initView()
    }

    /**
     * Replaces the content of fl_main and records the tag for later lookup. The commit allows
     * state loss, so it still goes through after the state has been saved, but it may then be
     * missing on restore.
     */
    fun replaceFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_main, fragment, tag)
                .commitAllowingStateLoss()
    }


    override fun onResume() {
        super.onResume()
        TalkingDataSDK.onPageBegin(this, "爆料_求助")
    }

    override fun onPause() {
        super.onPause()
        TalkingDataSDK.onPageEnd(this, "爆料_求助")
    }
}
