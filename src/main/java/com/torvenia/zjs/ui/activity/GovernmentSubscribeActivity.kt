/*
 * Hosts a GovernmentSubscribeFragment under a search box and a back button. onCreate sets the
 * content view, makes the status bar transparent with the layout drawn under it, and picks light
 * or dark bar icons based on night mode. initView then shows the fragment in fragment_container.
 * Every edit to the search box calls the fragment's filterChannels.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.Fragment

import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.fragment.GovernmentSubscribeFragment

import kotlinx.android.synthetic.main.activity_goverment_subscribe.*

/**
 * 政务号订阅
 */
class GovernmentSubscribeActivity : BaseSkinCompatActivity() {
    // Created on first access in initView, and the same instance is later asked to filter, so the
    // filtered fragment is the one on screen.
    val fragment: GovernmentSubscribeFragment by lazy {
        GovernmentSubscribeFragment.newInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goverment_subscribe)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // On Lollipop and later, the status bar is transparent and the content is laid out under
        // it. KitKat only gets the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        val needCheck = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //切换状态栏与导航栏的浅色图标
            val systemUiVisibility = window.decorView.systemUiVisibility
            // Not night mode: dark status and navigation icons. Night mode: both light-bar
            // flags are cleared.
            window.decorView.systemUiVisibility =  if (needCheck) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                (systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
                        and (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()))
            }
        }
        initView()
    }

    /**
     * 展示碎片
     * @param fragment 要展示的碎片
     */
    private fun showFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        // replace removes any fragment already in fragment_container. commitAllowingStateLoss does
        // not throw after the state has been saved.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss()
    }

    private fun initView() {
        // The back button closes the activity directly instead of calling onBackPressed.
        btn_back.setOnClickListener {
            finish()
        }
        showFragment(fragment)
        //输入框添加文本监听器
        et_search_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Filtering runs after every edit with no argument, so the text itself is not
                // passed from here.
                fragment.filterChannels()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }
}
