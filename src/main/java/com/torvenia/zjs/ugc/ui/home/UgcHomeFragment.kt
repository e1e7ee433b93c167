/*
 * Shows the short-video home screen. Channels loaded by UgcHomeViewModel become ViewPager pages of
 * FeedFragment, linked to an XTabLayout. The publish button runs a gate of operate flag, login,
 * phone binding and runtime permissions before toggling ShortVideoDialog. Loading starts when the
 * fragment becomes visible to the user or resumes while visible, and every result arrives through
 * LiveData observed in observe(). The scrolling flag is shared between the pager listener and the
 * tab listener, so a swipe and the tab it selects don't drive each other.
 */
package com.torvenia.zjs.ugc.ui.home

import android.Manifest
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.hjq.permissions.OnPermissionCallback
import com.torvenia.common.base.BaseVmFragment
import com.torvenia.common.extentions.permission.requestPermissions
import com.torvenia.common.utils.CommonUtil
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.common.utils.getStatusBarHeight
import com.torvenia.zjs.R
import com.torvenia.zjs.databinding.UgcFragmentHomeBinding
import com.torvenia.zjs.ugc.ui.topic.UgcTopicSearchActivity
import com.torvenia.zjs.ui.view.xtablayout.XTabLayout
import com.torvenia.zjs.utils.ToastUtils
import com.torvenia.zjs.utils.Utils
import com.tencent.qcloud.ugckit.UGCKitConstants
import com.tencent.qcloud.xiaoshipin.common.ShortVideoDialog
import org.jetbrains.anko.topPadding

class UgcHomeFragment : BaseVmFragment<UgcFragmentHomeBinding, UgcHomeViewModel>() {

    /**
     * Holds the last setUserVisibleHint value so that onResume reloads only while this fragment is
     * the one shown.
     */
    private var userVisible = false
    /**
     * True while the pager is dragging or settling; read by onTabSelected.
     */
    private var scrolling = false

    override fun observe() {
        super.observe()
        // Each new channel list replaces the adapter, so the pages are rebuilt and page i shows
        // channels[i].
        mViewModel.channelListData.observe(viewLifecycleOwner, Observer { channels ->
            mBinding.viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
                override fun getCount() = channels.size
                override fun getItem(position: Int): Fragment {
                    return FeedFragment.newChannelInstance(channels[position].id)
                }
                override fun getPageTitle(position: Int) = channels[position].name
            }
            // Keeps every channel page alive off screen, so switching tabs doesn't recreate a
            // feed; memory grows with the channel count.
            mBinding.viewPager.offscreenPageLimit = channels.size
            mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    scrolling = state != ViewPager.SCROLL_STATE_IDLE
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                }

            })
            mBinding.tabLayout.addCustomTabListener(object : XTabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: XTabLayout.Tab?) {
                    tab?.let {
                        val curChannelList = mViewModel.channelListData.value
                        // Reads the list again at tap time and checks the index, so a tab position
                        // beyond the current list is ignored.
                        if (curChannelList != null && curChannelList.size > it.position) {
                            // Tapping the tab that is already selected asks that channel's feed to
                            // refresh over the bus, keyed by channel id.
                            Bus.refreshSingleFeed(curChannelList[it.position].id)
                        }
                    }
                }

                override fun onTabSelected(tab: XTabLayout.Tab?) {
                    // Tab changes caused by swiping the pager are not fed back to it
                    if (!scrolling) {
                        tab?.let {
                            mBinding.viewPager.setCurrentItem(it.position, false)
                        }
                    }
                }

                override fun onTabUnselected(tab: XTabLayout.Tab?) {
                }

            })
            // Links tabs and pager after the adapter is set, so tab titles come from getPageTitle.
            mBinding.tabLayout.setupWithViewPager(mBinding.viewPager)
        })

        mViewModel.allowOperate.observe(viewLifecycleOwner, Observer {
            if (it) {
                // The dialog toggles only after login, a bound phone and a grant of all four
                // permissions; a partial grant does nothing.
                mViewModel.checkLogin {
                    if (Utils.checkBindPhone(activity)) {
                        activity?.let {
                            requestPermissions(
                                it,
                                object : OnPermissionCallback {
                                    override fun onGranted(
                                        permissions: MutableList<String>?,
                                        all: Boolean
                                    ) {
                                        if (all) {
                                            toggleShortVideoDialog()
                                        }
                                    }

                                },
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                        }
                    }
                }
            } else {
                // A false flag, which includes a failed request, shows the closed message instead.
                ToastUtils.showToast(getString(R.string.public_closed))
            }
        })

        // Empty values fall back to the default sample videos
        mViewModel.chorusVideoUrl.observe(viewLifecycleOwner, Observer {
            if (!TextUtils.isEmpty(it)) {
                // Stored in a shared static field, so the latest fetched value applies app-wide
                // until the next fetch.
                UGCKitConstants.CHORUS_URL = it
            } else {
                UGCKitConstants.CHORUS_URL =
                    "http://video.example/portal/news/corver/c6a48a20368c41e9818404b3d9dde442.mp4"
            }
        })

        mViewModel.shootVideoUrl.observe(viewLifecycleOwner, Observer {
            if (!TextUtils.isEmpty(it)) {
                UGCKitConstants.TRIPLE_URL = it
            } else {
                UGCKitConstants.TRIPLE_URL =
                    "http://video.example/portal/news/corver/6862f0e3a83748ec9e13151463ac3548.mp4"
            }
        })
    }

    private fun toggleShortVideoDialog() {
        // Reuses a dialog already registered under the tag, so a second tap finds the same
        // instance and dismisses it instead of stacking another.
        val fragment = childFragmentManager.findFragmentByTag("ShortVideoDialog") as? ShortVideoDialog
            ?: ShortVideoDialog()
        when (fragment.isAdded) {
            true -> fragment.dismiss()
            false -> fragment.show(childFragmentManager, "ShortVideoDialog")
        }
    }

    override fun onResume() {
        super.onResume()
        // Resuming while hidden does not fetch; a later setUserVisibleHint(true) does.
        if (userVisible) {
            mViewModel.getChannelList()
            mViewModel.getParamValue()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        // Both calls run again on every visibility gain; the view model's version check keeps an
        // unchanged channel list from rebuilding the pager.
        if (isVisibleToUser) {
            mViewModel.getChannelList()
            mViewModel.getParamValue()
        }
    }

    override fun initView() {
        with(mBinding) {
            // Pads the app bar by the status bar height so its content sits below the status bar.
            context?.let { context ->
                appBar.topPadding = context.getStatusBarHeight()
            }
            setCallback(object : Callback {
                override fun onSearchClick() {
                    context?.let {
                        UgcTopicSearchActivity.goTopicSearch(it)
                    }
                }
                override fun onPublishClick() {
                    // Rapid repeated taps are dropped before the operate-flag request is made.
                    if (!CommonUtil.isDoubleClick()) {
                        mViewModel.isAllowOperate()
                    }
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ugc_fragment_home
    }

    /**
     * Click handlers handed to the binding through setCallback in initView.
     */
    interface Callback {
        fun onSearchClick()
        fun onPublishClick()

    }
}
