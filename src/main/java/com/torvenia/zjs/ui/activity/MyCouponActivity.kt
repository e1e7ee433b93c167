/*
 * Shows the user's coupons in three tabs (not used, used, invalid), each a CouponListFragment
 * built with 1, 2 or 3 and tied to an XTabLayout. The activity listens on the default EventBus
 * from onCreate until onDestroy. It keeps the redeem URL that a CouponMessage.SetCouponChangeUrl
 * event delivers, and the top-right button opens that URL in WebViewActivity. The shared
 * isCouponUsed flag is cleared on creation; if it is true at onResume, every attached coupon list
 * reloads once. The status bar setup matches the sibling screens: transparent bar, icons by night
 * mode, content padded by the bar height.
 */
package com.torvenia.zjs.ui.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.event.CouponMessage
import com.torvenia.zjs.ui.fragment.CouponListFragment
import com.torvenia.zjs.ui.view.xtablayout.XTabLayout
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.getStatusBarHeight
import com.tendcloud.tenddata.TalkingDataSDK
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCouponActivity : BaseSlideBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset at creation so that a value left from earlier use does not trigger a reload on the
        // first onResume.
        isCouponUsed = false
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
        setContentView(R.layout.activity_my_coupon)

        val contentView = findViewById<View>(Window.ID_ANDROID_CONTENT)
        val rootView = if (contentView is ViewGroup) contentView else null
        val v = rootView?.getChildAt(0)
        v?.setPadding(0, getStatusBarHeight(), 0, 0)

        // Registered here and unregistered in onDestroy, so events reach this instance for as long
        // as it exists. The subscriber methods below run on the main thread.
        EventBus.getDefault().register(this)
        initView()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    fun initView() {

        findViewById<ImageView>(R.id.return_ico).setOnClickListener { finish() }

        setupViewPager()

        findViewById<TextView>(R.id.btn_right).setOnClickListener {
            // Read at click time, so it holds the URL from the latest SetCouponChangeUrl event, or
            // the empty string if no event has arrived yet.
            var url = couponChangeUrl
            if (UserUtils.isLoggedIn()) {
                // A token parameter is added only for a logged-in user; type=1 is added in both
                // cases.
                url = WebHelper.putParamToUrl(url, "token", ZJSApplication.getInstance().token)
            }
            startActivity(WebViewActivity.newIntent(this@MyCouponActivity, 0, WebHelper.putParamToUrl(url, "type", "1")))
        }

    }

    /**
     * Assigned only by setCouponChangeUrl.
     */
    private var couponChangeUrl: String = ""

    fun setupViewPager() {
        // The two lists must match in length and order. getCount uses the titles' size, and
        // getItem indexes the fragments at the same position.
        findViewById<ViewPager>(R.id.view_pager).adapter = InnerPagerAdapter(
                supportFragmentManager,
                arrayListOf<Fragment>(
                        CouponListFragment().newInstance(1),
                        CouponListFragment().newInstance(2),
                        CouponListFragment().newInstance(3)),
                arrayListOf(getString(R.string.coupon_not_used),
                        getString(R.string.coupon_used),
                        getString(R.string.coupon_invalid))
        )
        // With three pages, a limit of 2 keeps all of them alive from any tab, so each list keeps
        // its data while the user changes tabs.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 2
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }


    override fun onResume() {
        super.onResume()
        TalkingDataSDK.onPageBegin(this, "优惠券")
        // Only fragments currently added to supportFragmentManager reload, and the safe cast skips
        // any other fragment type. The flag is then cleared, so each true setting causes one
        // reload.
        if (isCouponUsed) {
            for (item in supportFragmentManager.fragments) {
                (item as? CouponListFragment)?.reloadData()
            }
            isCouponUsed = false
        }
    }

    override fun onPause() {
        super.onPause()
        TalkingDataSDK.onPageEnd(this, "优惠券")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setTitleCount(msg: CouponMessage.SetTitleCount) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setCouponChangeUrl(msg: CouponMessage.SetCouponChangeUrl) {
        couponChangeUrl = msg.url
    }

    inner class InnerPagerAdapter(
            fragmentManager: FragmentManager,
            private val fragments: ArrayList<Fragment>,
            private val titles: ArrayList<String>
    ) : FragmentPagerAdapter(fragmentManager) {

        override fun getCount() = titles.size

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? = titles[position]
    }

    companion object {
        /**
         * Kept in the companion object, so every instance shares it and any code can read or set
         * it without a reference to the activity.
         */
        var isCouponUsed = false
    }


}
