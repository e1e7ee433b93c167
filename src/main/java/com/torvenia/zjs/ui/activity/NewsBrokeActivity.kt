/*
 * Hosts two fragment pages in a ViewPager2 that the user changes only through a switch, not by
 * swiping. The pager adapter builds both fragments once when it is created. Each switch toggle
 * flips the pager to the other page and then updates which of two labels is selected. onCreate
 * lets the window draw behind a transparent status bar and picks dark or light bar icons from the
 * night-mode setting. onResume and onPause report the page's visible time under one fixed page
 * name.
 */
package com.torvenia.zjs.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.fragment.FeedBackFragment
import com.torvenia.zjs.ui.fragment.NewsHelpListFragment
import com.tendcloud.tenddata.TalkingDataSDK
import kotlinx.android.synthetic.main.activity_news_broke.*

class NewsBrokeActivity : BaseSlideBackActivity() {
    class AdapterFragmentPager(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

        /**
         * Keyed by page position. getItemCount is the array size, so a new page only needs another
         * put under the next key.
         */
        private val fragments = SparseArray<Fragment>()

        init {
            fragments.put(0, NewsHelpListFragment().newInstance(0))
            fragments.put(1, FeedBackFragment.newInstance(0))
        }

        companion object {
        }

        override fun getItemCount(): Int {
            return fragments.size()
        }

        /**
         * Returns the instance built in init rather than a new one, so each position always gets
         * the same fragment object.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_broke)

        // The status bar stays visible. On API 21 and up the content is laid out beneath a
        // transparent bar, and on 19–20 a translucent bar is used instead.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Dark system bar icons unless the night skin is active
        var useDarkFont = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var systemUiVisibility = window.decorView.systemUiVisibility
            systemUiVisibility = if (useDarkFont) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                // Clearing the two light-bar bits with AND keeps the layout flags set above, so
                // night mode gets light icons without losing edge-to-edge layout.
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            window.decorView.systemUiVisibility = systemUiVisibility
        }

        initViews()
    }

    private fun initViews() {
        return_ico.setOnClickListener { finish() }

        vp_fragment.adapter = AdapterFragmentPager(this)
        // With exactly two pages, a limit of 2 keeps both fragments alive, so switching back does
        // not recreate either one.
        vp_fragment.offscreenPageLimit = 2
        vp_fragment.isUserInputEnabled = false

        // isChecked is ignored and the page is flipped from the current item, so the page follows
        // the switch only while both start in matching states.
        switch_btn.setOnCheckedChangeListener { _, isChecked ->
            if (vp_fragment.currentItem == 0) {
                vp_fragment.setCurrentItem(1, true)
            } else {
                vp_fragment.setCurrentItem(0, true)
            }
            refreshSwitchState()
        }
        // Matches the labels to the switch's starting state before any toggle happens.
        refreshSwitchState()
    }

    fun refreshSwitchState() {
        // Exactly one label is selected: checked selects tv_my_broken and unchecked selects
        // tv_broken.
        tv_my_broken.isSelected = switch_btn.isChecked
        tv_broken.isSelected = !switch_btn.isChecked
    }

    override fun onResume() {
        super.onResume()
        TalkingDataSDK.onPageBegin(this, "意见反馈")
    }

    override fun onPause() {
        super.onPause()
        // Uses the same page name as onPageBegin so the begin and end events pair up.
        TalkingDataSDK.onPageEnd(this, "意见反馈")
    }
}
