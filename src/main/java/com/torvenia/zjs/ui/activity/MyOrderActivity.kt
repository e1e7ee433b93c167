/*
 * Shows orders in six tabbed pages. Each page is an OrderListFragment built from a status code: -1
 * for all, then 1, 2, 3, 4 and 0, matching the unpaid, paid, uncommented, done and canceled
 * titles. All pages stay alive off screen, and the unpaid tab gets a custom view whose title color
 * is updated here on page changes. A static needRefresh flag lets other code request a reload,
 * which onResume performs on every attached list before clearing the flag. onPause and onResume
 * also bracket a TalkingData page view.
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
import com.torvenia.zjs.ui.fragment.OrderListFragment
import com.torvenia.zjs.utils.getStatusBarHeight
import com.tendcloud.tenddata.TalkingDataSDK
import kotlinx.android.synthetic.main.activity_my_order.*
import kotlinx.android.synthetic.main.layout_order_tab_title.view.*
import org.jetbrains.anko.textColor

class MyOrderActivity : BaseSlideBackActivity() {

    /**
     * The titles list sets the page count, so fragments must be at least as long as titles.
     */
    inner class InnerPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>, private val titles: ArrayList<String>) :
        FragmentPagerAdapter(fm) {

        override fun getCount(): Int = titles.size

        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getPageTitle(position: Int): CharSequence? = titles[position]

    }


    fun setupViewPager() {
        view_pager.adapter = InnerPagerAdapter(
            supportFragmentManager,
            arrayListOf(
                OrderListFragment().newInstance(-1),
                OrderListFragment().newInstance(1),
                OrderListFragment().newInstance(2),
                OrderListFragment().newInstance(3),
                OrderListFragment().newInstance(4),
                OrderListFragment().newInstance(0)
            ),
            arrayListOf(
                getString(R.string.order_all),
                getString(R.string.order_un_pay),
                getString(R.string.order_paid),
                getString(R.string.order_un_comment),
                getString(R.string.order_done),
                getString(R.string.order_canceled)
            )
        )
        // With six titles the limit is 5, so all six pages are created up front and none is
        // destroyed while swiping; this lets onResume reach every list.
        view_pager.offscreenPageLimit=(view_pager.adapter as InnerPagerAdapter).count-1
        tab_layout.setupWithViewPager(view_pager)

        // Inflated without a parent; tab 1 is the unpaid tab, and only that tab gets this custom
        // view.
        customTab=layoutInflater.inflate(R.layout.layout_order_tab_title,null)
        tab_layout.getTabAt(1)?.apply { setCustomView(customTab) }

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The custom title is colored by hand: the layout's selected color on page 1 and
                // its normal tab color on every other page.
                when(position){
                  //"待支付"
                    1->{ customTab.tv_tab_title.textColor=tab_layout.tabSelectedTextColor}
                    else->{
                        customTab.tv_tab_title.textColor=tab_layout.tabTextColor
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Assigned in setupViewPager; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var customTab: View


    fun initView() {

        this.apply {
            with(return_ico) {
                setOnClickListener {
                    finish()
                }
                // Runs inside the with block but does not use return_ico; it runs once per
                // initView call.
                setupViewPager()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag lives in the companion and outlives instances, so a request left from before
        // this screen opened is dropped here.
        needRefresh = false
        // 退出全屏
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 向窗口装饰视图添加背景色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            }
        } else {
            // 使用透明状态栏
            val fullScreen = Build.VERSION.SDK_INT >= 19
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }

        val dark = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 根据主题设置状态栏和导航栏中字体的颜色
            val decorView = window.decorView
            var ui = decorView.systemUiVisibility
            ui = if (dark) {
                ui or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                ui and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }

            decorView.systemUiVisibility = ui
        }
        setContentView(R.layout.activity_my_order)
        top_layout?.setPadding(0, getStatusBarHeight(), 0, 0)
        initView()

    }

    override fun onPause() {
        super.onPause()
        // The same page name is passed to onPageBegin in onResume so the two calls pair up.
        TalkingDataSDK.onPageEnd(this, "我的订单")
    }

    override fun onResume() {
        super.onResume()
        TalkingDataSDK.onPageBegin(this, "我的订单")
        if(needRefresh){
            // Reloads only the OrderListFragments currently attached to supportFragmentManager.
            supportFragmentManager.fragments.filterIsInstance<OrderListFragment>().forEach {
                it.lazyLoad2()
            }
           needRefresh=false
        }

    }

    companion object {
        /**
         * Shared by every instance of this activity; other code reads and sets it only through
         * isNeedRefresh and setNeedRefresh.
         */
        private var needRefresh = false
        fun isNeedRefresh()= needRefresh
        fun setNeedRefresh(value: Boolean) {
            needRefresh = value
        }
    }

}
