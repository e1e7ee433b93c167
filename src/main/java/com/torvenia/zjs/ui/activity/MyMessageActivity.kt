/*
 * Shows a two-page message screen: a ViewPager holds a comment-message list on page 0 and a
 * local-message list on page 1, with tabs bound to the pager. The local fragment drives the
 * toolbar's right button through a listener that reports visibility and label changes. The
 * activity sends clicks on that button and back presses to the same fragment instance. onCreate
 * sets up the system bars before setContentView, pads the top layout by the status bar height,
 * then calls initView to wire the buttons and build the pager.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.fragment.CommentMsgListFragment
import com.torvenia.zjs.ui.fragment.LocalMsgListFragment
import com.torvenia.zjs.utils.getStatusBarHeight
import kotlinx.android.synthetic.main.activity_my_message.*

class MyMessageActivity : BaseSlideBackActivity() {

    companion object

    // Taken from the fragment manager when restored there, else created, on first access. The
    // same instance is given to the pager and used by the right-button and back handlers below.
    val localMsgFrg by lazy(LazyThreadSafetyMode.NONE) {
        (supportFragmentManager.fragments.filterIsInstance<LocalMsgListFragment>().firstOrNull() ?: LocalMsgListFragment.newInstance()).setToolbarBtnChangeListener(object : LocalMsgListFragment.ToolbarBtnChangeListener {
            // shown once the list has data, on the list's page
            override fun onVisibilityChange(visibility: Int) {
                // The fragment's requested visibility is applied only while page 1 is current; on
                // page 0 the button stays hidden even if the fragment asks for VISIBLE.
                btn_right.visibility = if (view_pager.currentItem == 1) visibility else View.GONE
            }

            override fun onTextChange(label: String) {
                // This label is read back in the click handler and passed to onRightButtonClick,
                // so the fragment learns which action the button currently shows.
                btn_right.text = label
            }
        })
    }

    val commentMsgFrg by lazy(LazyThreadSafetyMode.NONE) {
        // Created fresh on first access, unlike localMsgFrg, which first looks for a restored
        // instance.
        CommentMsgListFragment()
    }
    // Page count comes from titles, so fragments needs at least as many entries as titles or
    // getItem fails for the extra positions.
    inner class InnerPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: List<String>) :
        FragmentPagerAdapter(fm) {

        override fun getCount(): Int = titles.size

        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getPageTitle(position: Int): CharSequence? = titles[position]

    }

    fun setupViewPager() {
        view_pager.adapter = InnerPagerAdapter(
            supportFragmentManager,
            arrayListOf(
                commentMsgFrg,
                localMsgFrg
            ),
            arrayListOf(
                getString(R.string.my_message_tab_1),
                getString(R.string.my_message_tab_2)
            )
        )

        // Builds one tab per page from getPageTitle, so tab order follows the title list.
        tab_layout.setupWithViewPager(view_pager)

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {

                // The fragment's listener fires only on its own changes, so page switches
                // recompute the button here; for example, moving from page 1 to page 0 hides it
                // even though the list still has data.
                if (position == 1 && localMsgFrg.hasData()){
                    btn_right.visibility=View.VISIBLE

                }else{
                    btn_right.visibility=View.GONE
                }
            }

        })
    }

    fun initView(){

        with(return_ico) {
            setOnClickListener{
                finish()
            }
        }

        with(btn_right){
            setOnClickListener {
                localMsgFrg.onRightButtonClick(btn_right.text.toString())
            }
        }

        setupViewPager()
    }

    override fun onBackPressed() {
        // The local fragment handles back first; when handleBack returns true the activity stays
        // open, otherwise normal back handling finishes it.
        if(localMsgFrg.handleBack()){
            return
        }else{
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 退出全屏
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 向窗口装饰视图添加背景色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
                // Lets content draw under the transparent status bar; the padding set after
                // setContentView keeps the top layout below the bar.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            }
        } else {
            // 使用透明状态栏
            val fullScreen = Build.VERSION.SDK_INT >= 19
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }

        // True when not in night mode, which selects the light-bar flags so the system draws dark
        // icons on the light background.
        val dark = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 根据主题设置状态栏和导航栏中字体的颜色
            val decorView = window.decorView
            var ui = decorView.systemUiVisibility
            ui = if (dark) {
                ui or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                // Clearing both bits with and/inv keeps the layout flags set in the branch above.
                ui and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }

            decorView.systemUiVisibility = ui
        }
        setContentView(R.layout.activity_my_message)
        top_layout?.setPadding(0, getStatusBarHeight(), 0, 0)
        initView()
    }
}
