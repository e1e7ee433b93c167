/*
 * Shows a gallery page and a camera page in a tabbed view pager, but only after the camera and
 * storage permissions are granted, and finishes the activity if they are refused. onCreate lays
 * out the screen first, then requestCameraPermission gates setupViewPager, which builds the
 * fragments and the adapter.
 */
package com.torvenia.common.component.photopicker

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torvenia.common.R
import com.torvenia.common.component.photopicker.camera.PhotoTakeFragment
import com.torvenia.common.component.photopicker.camera.PhotoTakeFragment2
import com.torvenia.common.component.photopicker.picker.PhotoPickerFragment
import com.torvenia.common.extentions.PermissionCallBack
import com.torvenia.common.extentions.hide
import com.torvenia.common.extentions.checkPermissions
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.StatusBarUtil
import com.torvenia.common.utils.getStatusBarHeight
import com.torvenia.common.utils.setStatusTransparent
import kotlinx.android.synthetic.main.activity_photo_picker.*

class PhotoPickerActivity : AppCompatActivity() {

    // Titles are matched to pages by index, so their order must follow the fragment order built in
    // setupViewPager: the gallery page first and the camera page second.
    private val tabTitles = arrayListOf("相册", "照片")

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusTransparent()
        StatusBarUtil.applyDarkStatusBar(this)
        setContentView(R.layout.activity_photo_picker)
        // Sizes the top spacer to the status bar height so the content starts below the
        // transparent status bar.
        val layoutParams = view_top.layoutParams
        layoutParams.height = getStatusBarHeight()
        view_top.layoutParams = layoutParams
        requestCameraPermission { setupViewPager() }
    }

    // Asks for the camera and both storage permissions through checkPermissions. A null callback
    // means nothing runs on grant, while any denial, including the settings dialog path, finishes
    // the activity.
    fun requestCameraPermission(callback: (() -> Unit)?) {
        val tips = getString(R.string.camera_tips)
        checkPermissions(tips, object : PermissionCallBack {
            override fun onGranted() {
                callback?.invoke()
            }

            override fun onDenied() {
                finish()
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun setupViewPager() {
        val fragments = ArrayList<Fragment>()
        // Defaults to 9 when the caller passes no selectable_count extra.
        val maxSelectableCount = intent.getIntExtra("selectable_count", 9)
        fragments.add(PhotoPickerFragment.newInstance(maxSelectableCount))
        // API 21 and up get PhotoTakeFragment2 and older devices get PhotoTakeFragment; either way
        // the camera page sits at index 1, matching the second title.
        if (Build.VERSION.SDK_INT  >= 21) {
            fragments.add(PhotoTakeFragment2())
        } else {
            fragments.add(PhotoTakeFragment())
        }
        tab_layout.setupWithViewPager(view_pager)
        val fragmentPagerAdapter = FmPagerAdapter(supportFragmentManager, fragments, tabTitles)
        view_pager.adapter = fragmentPagerAdapter
        // Only the tab strip is hidden, so the pager still holds both pages.
        if (BaseApp.INSTANCE.shouldHideTabs()) {
            tab_layout.hide()
        }
    }

    // Serves the prebuilt fragment list as it is, and with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    // only the visible page is resumed. getPageTitle indexes tabTitles directly, so both lists
    // must be the same length.
    inner class FmPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>,
                               private val tabTitles: ArrayList<String>) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }

    }
}
