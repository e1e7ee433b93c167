/*
 * Hosts a home screen of three fragment tabs in a ViewPager and draws the status bar as
 * transparent. onCreate sets the binding root as the content view, sets the window flags for the
 * API level, and then calls initView. initView connects the binding's Callback buttons to page
 * switches, mirrors the selected page into the binding's tab index, and attaches a fixed
 * three-page adapter. The Callback's page numbers (0 home, 1 read list, 2 event list) must match
 * the positions in getItem.
 */
package org.fenlaro.mobile.lib.fm

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.setDarkStatusIcon
import org.fenlaro.mobile.lib.fm.databinding.FmActivityHomeNtBinding

@Route(path = "/fm/HomeNew")
class NtHomeActivity : BaseSlideBackActivity() {
    /**
     * Inflated lazily with no parent view. Its first use is setContentView in onCreate.
     */
    private val binding: FmActivityHomeNtBinding by lazy {
        DataBindingUtil.inflate<FmActivityHomeNtBinding>(layoutInflater, R.layout.fm_activity_home_nt, null, false)
    }
    fun initView(){
        val viewPager=binding.homeViewPager
        viewPager.currentItem=0
        binding.callback=object :Callback{
            override fun close() {
                finish()
            }

            override fun showReadList() {
                // Passing false jumps straight to the page with no smooth-scroll animation.
                binding.homeViewPager.setCurrentItem(1,false)
            }

            override fun showEventList() {
                binding.homeViewPager.setCurrentItem(2,false)
            }

            override fun showHome() {
                binding.homeViewPager.setCurrentItem(0,false)
            }

        }
        viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // executePendingBindings applies the new tab index now, not on the next frame, so the
            // tab highlight follows the page at once.
            override fun onPageSelected(position: Int) {
                binding.setTabIndex(position)
                binding.executePendingBindings()
            }

        })
        viewPager.adapter=object :FragmentPagerAdapter(supportFragmentManager){
            override fun getItem(position: Int): Fragment {
                return when(position){
                    0-> FmHomeFragment()
                    1-> ReadListFragment()
                    2-> EventListFragment()
                    else -> Fragment()
                }
            }

            override fun getCount(): Int {
                return 3
            }

        }
        // count - 1 = 2, so both pages beside the current one stay alive and no tab is rebuilt
        // when switching.
        viewPager.offscreenPageLimit=(viewPager.adapter as FragmentPagerAdapter).count-1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // From Lollipop on, the status bar is transparent and the layout runs under it. On KitKat
        // only the translucent-status flag is available.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor= Color.TRANSPARENT
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        }else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        setDarkStatusIcon(true)
        // Runs last, after the window is set up and the binding root is the content view.
        initView()
    }

    interface Callback{
        fun close()
        fun showHome()
        fun showReadList()
        fun showEventList()
    }
}
