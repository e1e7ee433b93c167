/*
 * Shows a LocalMsgListFragment under a toolbar that has a back button and a right-hand text
 * button. onCreate sets the status bar flags, loads the layout, then adds the fragment. The
 * fragment sets the button label through its listener, and each click sends the current label back
 * to the fragment, so the two stay in step through that text alone.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.fragment.LocalMsgListFragment
import kotlinx.android.synthetic.main.activity_system_msg.*

class SystemMsgActivity : BaseSlideBackActivity() {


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
            window.decorView?.apply {
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        // The layout must be set before initViews, because btn_right and return_ico are looked up
        // in it.
        setContentView(R.layout.activity_system_msg)
        initViews()
    }

    private fun initViews() {
        val fragment = LocalMsgListFragment().setToolbarBtnChangeListener(object : LocalMsgListFragment.ToolbarBtnChangeListener {
            // Visibility changes from the fragment are ignored; the button keeps its layout
            // visibility.
            override fun onVisibilityChange(visibility: Int) {
            }

            override fun onTextChange(label: String) {
                btn_right.text = label
            }
        })
        // commitAllowingStateLoss commits even if the activity state has already been saved,
        // instead of throwing.
        supportFragmentManager
            .beginTransaction()
            .add(2131362547, fragment)
            .commitAllowingStateLoss()

        return_ico.setOnClickListener { finish() }
        btn_right.setOnClickListener {
            // Passes the label as shown, so the fragment decides what to do from the text it last
            // set.
            fragment.onRightButtonClick(btn_right.text.toString())
        }

    }
}
