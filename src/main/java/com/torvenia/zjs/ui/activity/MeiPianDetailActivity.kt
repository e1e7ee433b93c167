/*
 * Shows a set of pictures one per ViewPager page, with a title bar above and a caption panel
 * below. onCreate makes the window draw behind both system bars and pads the overlays to match.
 * initData then asks MeiPianDetailPresenter for the detail of the picId extra. The presenter
 * answers through showPicList, which fills the pager and keeps the title and caption in step with
 * the selected page. Tapping a picture hides or shows both overlays.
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

import com.torvenia.common.component.viewGroup.mvp.BaseActivity
import com.torvenia.common.extentions.otherwise
import com.torvenia.common.extentions.yes
import com.torvenia.common.utils.BaseApp
import com.torvenia.zjs.R
import com.torvenia.zjs.model.PicInfo
import com.torvenia.zjs.presenter.MeiPianDetailPresenter
import com.torvenia.zjs.utils.getNavigationBarHeight
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.view.IMeiPianDetailView

import kotlinx.android.synthetic.main.activity_meipian_detail.*

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.topPadding

class MeiPianDetailActivity : BaseActivity<IMeiPianDetailView, MeiPianDetailPresenter>(), IMeiPianDetailView {
    override fun createPresenter(): MeiPianDetailPresenter = MeiPianDetailPresenter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_meipian_detail
    }

    fun initData() {
        // With no picId extra, no request is made and the pager stays empty.
        val picId = intent.getStringExtra("picId")
        if (picId != null) {
            presenter.getPicDetail(picId)
        }
    }

    fun initViews() {
        return_ico.setOnClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meipian_detail)
        //让布局延伸到状态栏内部
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置状态栏颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            // These flags let the layout draw under both the status bar and the navigation bar;
            // the paddings set below keep content clear of them.
            val flag = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.decorView.systemUiVisibility = flag
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Light bars with dark icons are used in day mode and cleared in night mode; the and/inv()
        // pair removes only the two light flags and keeps the layout flags set above.
        val isNotLight = !BaseApp.INSTANCE.isNightMode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isNotLight) {
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
        // The window now draws behind both bars, so the title bar is padded by the status bar
        // height and the caption by the navigation bar height.
        top_layout.topPadding = getStatusBarHeight()
        layout_text.bottomPadding = getNavigationBarHeight()

        // initViews and initData run only after the window setup and setContentView above.
        initViews()
        initData()
    }

    override fun showPicList(pics: List<PicInfo>) {
        // The caption is the description alone when username is null or blank; otherwise a credit
        // line with the username follows after a blank line.
        fun setData(picInfo: PicInfo) {
            tv_title.text = picInfo.picName
            picInfo.username.isNullOrBlank().yes {
                tv_content.text = picInfo.picDes
            }.otherwise {
                tv_content.text = "${picInfo.picDes}\n\n拍摄：${picInfo.username}"
            }
        }

        view_pager.adapter = PicPageAdapter(supportFragmentManager, pics)
        view_pager.currentItem = 0
        // Expects a non-empty list, since pics[0] is read straight away.
        setData(pics[0])

        // The adapter and this listener read the same pics list, so a selected index always gives
        // the caption for the page on screen.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                setData(pics[position])
            }
        })
    }

    /**
     * Each page gets a PicFragment with a callback that toggles this activity's overlays when the
     * photo is tapped.
     */
    private inner class PicPageAdapter(fm: FragmentManager, val pics: List<PicInfo>) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return pics.size
        }

        override fun getItem(position: Int): Fragment {
            return PicFragment.newInstance(pics[position].picUrl, object : PicFragment.Callback {
                override fun onPhotoClicked() {
                    toggleOverlayVisibility()
                }
            })
        }
    }

    /**
     * Both overlays follow top_layout's visibility, so they appear and disappear together.
     */
    private fun toggleOverlayVisibility() {
        if (top_layout.visibility == View.VISIBLE) {
            top_layout.visibility = View.GONE
            layout_text.visibility = View.GONE
        } else {
            top_layout.visibility = View.VISIBLE
            layout_text.visibility = View.VISIBLE
        }
    }

}
