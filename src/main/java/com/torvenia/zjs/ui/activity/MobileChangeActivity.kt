/*
 * Shows one screen that holds a single MobileChangeFragment in R.id.fragment_container, with a
 * back icon that finishes the activity. onCreate first inflates the layout. It then makes the
 * status bar transparent, draws the content beneath it and picks the bar icon colour from the
 * night-mode setting. Next it pads the content's top-level view by the status bar height, and only
 * then does initView load the fragment.
 */
package com.torvenia.zjs.ui.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.fragment.MobileChangeFragment
import com.torvenia.zjs.utils.getStatusBarHeight

class MobileChangeActivity : BaseSkinCompatActivity() {


    /**
     * Swaps whatever is in fragment_container for the given fragment. commitAllowingStateLoss lets
     * the commit go through even after the state has been saved, but the change may then be
     * missing when the activity is restored.
     */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss()
    }


    fun initView() {
        findViewById<ImageView>(R.id.return_ico).setOnClickListener { finish() }

        // The fragment is created with an empty string argument.
        replaceFragment(MobileChangeFragment.newInstance(""))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_change)

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = 0
            // 全屏状态
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN lays the content under the transparent status bar. LAYOUT_STABLE
            // keeps the insets steady as the bars show or hide.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        var fullScreenFlag = BaseApp.INSTANCE.isNightMode()
        val flag = !fullScreenFlag
        // This must run after the assignment above. It ORs into the current bits, so the layout
        // flags survive. The icons are darkened only when isNightMode is false and cleared
        // otherwise.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // 状态栏和导航栏使用深色图标
            val decorView = window.decorView
            val option = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (flag) option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    else option and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
        // The content is drawn under the status bar, so the layout's top-level view gets a top
        // padding equal to the status bar height. This needs setContentView to have run first;
        // otherwise getChildAt(0) is null and no padding is set.
        val contentView = findViewById<View>(Window.ID_ANDROID_CONTENT)
        val rootView = if (contentView is ViewGroup) contentView else null
        val v = rootView?.getChildAt(0)
        v?.setPadding(0, this@MobileChangeActivity.getStatusBarHeight(), 0, 0)

        initView()

    }

}
