/*
 * Shows the user's comments on two pages of a ViewPager2, each a CommentAndReplyFragment built
 * with 0 or 1. Swiping is off, so only a SkinSwitch changes the page. onCreate sets a transparent
 * status bar and an icon colour based on night mode, then inflates the layout and pushes the top
 * bar below the status bar. Each change of the switch flips the pager to the other page, and
 * updateTabState then marks one of two labels as selected. onResume and onPause open and close a
 * TalkingData page session under the same label.
 */
package com.torvenia.zjs.ui.activity

import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.torvenia.common.component.view.skincompat.widget.SkinSwitch
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.fragment.CommentAndReplyFragment
import com.torvenia.zjs.utils.getStatusBarHeight
import com.tendcloud.tenddata.TalkingDataSDK
import org.jetbrains.anko.topPadding

class MyCommentsActivity : BaseSlideBackActivity() {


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
        // Without the LIGHT_* flags the bars keep light icons. In night mode both flags are
        // cleared with an AND mask, and the layout bits set just above are kept.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // 状态栏和导航栏使用深色图标
            val decorView = window.decorView
            val option = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (flag) option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    else option and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }

        setContentView(R.layout.activity_personal_comments)

        // The window draws under the status bar, so the top bar is padded by the bar's height to
        // keep its contents below it.
        findViewById<FrameLayout>(R.id.top_layout).topPadding = getStatusBarHeight()
        findViewById<ImageView>(R.id.return_ico).setOnClickListener { finish() }

        findViewById<ViewPager2>(R.id.view_pager).adapter = AdapterFragmentPager(this)
        // With only two pages, a limit of 2 keeps both fragments alive, so switching never
        // rebuilds either one.
        findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = 2
        findViewById<ViewPager2>(R.id.view_pager).isUserInputEnabled = false
        // isChecked is not read. Each change moves to whichever page is not current, with a smooth
        // scroll, so the page follows the number of toggles rather than the switch value.
        findViewById<SkinSwitch>(R.id.switch_btn).setOnCheckedChangeListener { buttonView, isChecked ->
            if (findViewById<ViewPager2>(R.id.view_pager).currentItem == 0) {
                findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1, true)
            } else {
                findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(0, true)
            }
            updateTabState()
        }

        updateTabState()
    }

    /**
     * Both fragments are built once, when the adapter is made, and stored under keys 0 and 1.
     * createFragment returns the stored instance for a position, and getItemCount is the number of
     * stored entries, which is 2.
     */
    class AdapterFragmentPager(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        private val fragments: SparseArray<Fragment> = SparseArray()

        init {
            fragments.put(0, CommentAndReplyFragment.newInstance(0))
            fragments.put(1, CommentAndReplyFragment.newInstance(1))
        }

        override fun createFragment(position: Int): Fragment = fragments.get(position)
        override fun getItemCount(): Int = fragments.size()

    }

    /**
     * Exactly one label is selected: tv_zjs_comment when the switch is checked, tv_ugc_comment
     * otherwise. It is also called once at the end of onCreate so the labels match the switch's
     * starting state.
     */
    fun updateTabState() {
        findViewById<TextView>(R.id.tv_zjs_comment).isSelected = findViewById<SkinSwitch>(R.id.switch_btn).isChecked
        findViewById<TextView>(R.id.tv_ugc_comment).isSelected = !findViewById<SkinSwitch>(R.id.switch_btn).isChecked
    }

    override fun onPause() {
        super.onPause()
        TalkingDataSDK.onPageEnd(this, "我的评论")
    }

    override fun onResume() {
        super.onResume()
        TalkingDataSDK.onPageBegin(this, "我的评论")
    }
}
