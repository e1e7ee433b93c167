/*
 * Builds the home screen: it asks a presenter for a channel list, a logo and a floating-button
 * config, then turns the channels into one child fragment per channel inside a ViewPager with a
 * tab strip. Channel results arrive through showChannels, which caches them as JSON, or
 * onGetOnlineChannelOnError, which reads that cache back, and both rebuild the pages through
 * initNewsFragments. Visibility changes, refresh requests and tab events are passed on to the
 * child fragments by type. The host activity must be MainActivity, and findViews must run before
 * loadData, because later code dereferences the cached views with !!.
 */
package com.torvenia.zjs.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.torvenia.common.component.view.guideview.GuideView
import com.torvenia.common.component.view.guideview.GuideViewHelper
import com.torvenia.common.component.view.guideview.LightType
import com.torvenia.common.component.view.guideview.style.BottomStyle
import com.torvenia.common.component.viewGroup.mvp.BaseFragment
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.core.ActivityManager
import com.torvenia.common.utils.dp
import com.torvenia.zjs.R
import com.torvenia.zjs.base.BaseMainFragment
import com.torvenia.zjs.base.BaseMainMvpFragment
import com.torvenia.zjs.listener.FragmentTouchListener
import com.torvenia.zjs.model.Channel2
import com.torvenia.zjs.model.ChannelInfo
import com.torvenia.zjs.model.FloatDetail
import com.torvenia.zjs.presenter.HomePresenter
import com.torvenia.zjs.ugc.ui.topic.UgcTopicActivity
import com.torvenia.zjs.ui.activity.ChannelSubscribeActivity
import com.torvenia.zjs.ui.activity.ChatbotActivity
import com.torvenia.zjs.ui.activity.EPaperActivity
import com.torvenia.zjs.ui.activity.LiveListActivity
import com.torvenia.zjs.ui.activity.MainActivity
import com.torvenia.zjs.ui.activity.PoliticalSituationActivity
import com.torvenia.zjs.ui.activity.SearchActivity
import com.torvenia.zjs.ui.activity.WebViewActivity
import com.torvenia.zjs.ui.adapter.ChannelPagerAdapter
import com.torvenia.zjs.ui.hometheme.ThemeImageView
import com.torvenia.zjs.ui.hometheme.ThemeMainLogoImageView
import com.torvenia.zjs.ui.hometheme.ThemeManager
import com.torvenia.zjs.ui.hometheme.ThemeSkinMaterialAppBarLayout
import com.torvenia.zjs.ui.hometheme.ThemeTextView
import com.torvenia.zjs.ui.view.XiaojinDragView
import com.torvenia.zjs.ui.view.feika.FeiKaXTabLayout
import com.torvenia.zjs.ui.view.xtablayout.XTabLayout
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.trackChannelEvent
import com.torvenia.zjs.view.IHomeView
import kotlin.math.abs

/**
 * Implements the home view callbacks, handles the header button clicks and fades the header while
 * the app bar collapses.
 */
@Suppress("UNCHECKED_CAST")
class HomeFragment : BaseMainMvpFragment<HomePresenter>(), IHomeView, View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * View references are null until findViews fills them in from the inflated layout.
     */
    private var tabLayout: XTabLayout? = null
    private var viewPager: ViewPager? = null
    private var editChannelIcon: ImageView? = null

    private var mainLogo: ThemeMainLogoImageView? = null

    private var chatbotDragView: XiaojinDragView? = null

    /**
     * Created on the first successful rebuild and reused later; each rebuild only hands it new
     * data.
     */
    private var pagerAdapter: ChannelPagerAdapter? = null

    /**
     * Can be 0 when read before layout, so onOffsetChanged reads it again from the app bar.
     */
    private var appBarScrollRange: Int = 0

    /**
     * Epoch milliseconds recorded when the app went to the background while on the home tab; 0
     * means no pending background time, and onResume resets it.
     */
    private var lastStopTime: Long = 0

    /**
     * Replaced as a whole by fresh or cached data and index-aligned with fragments, so position i
     * in the pager, tabs and channels all refer to the same channel.
     */
    private var channels: List<Channel2>? = ArrayList() //频道列表
    /**
     * Rebuilt from scratch in initNewsFragments, with one entry per channel in channel order.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    override fun createPresenter(): HomePresenter {
        return HomePresenter(this)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fragment_home, null)
    }

    override fun initData() {
    }

    /**
     * Returns the live list, not a copy, and can be null after a failed parse of the cache.
     */
    fun getChannels(): List<Channel2>? {
        return channels
    }

    private val gson = Gson()
    private val showTab = true
    /**
     * Fixed to true, so the feika tab is always shown and MainActivity is always told paging is
     * enabled.
     */
    private val feikaTabEnabled = true

    /**
     * Registers the offset listener and click handlers; it relies on findViews having set
     * editChannelIcon and chatbotDragView.
     */
    override fun loadData() {
        val appBarLayout = requireView().findViewById<ThemeSkinMaterialAppBarLayout>(R.id.app_bar)
        appBarLayout.addOnOffsetChangedListener(this)
        // If the app bar is not yet laid out this may be 0; onOffsetChanged then retries.
        appBarScrollRange = requireView().findViewById<ThemeSkinMaterialAppBarLayout>(R.id.app_bar).totalScrollRange
        editChannelIcon!!.setOnClickListener(this)
        chatbotDragView!!.onClickListener(object : XiaojinDragView.OnClickListener {
            override fun onFloatClick(floatDetail: FloatDetail) {
                if (mContext == null) {
                    return
                }
                // Each link type opens its own target: 1 opens the chatbot, 2 opens a news item by
                // type and id, 3 opens linkUrl in a web view, 4 opens the political situation
                // screen and 5 opens a UGC topic; any other value does nothing.
                when (floatDetail.linkContentType) {
                    1 -> {
                        startActivity(ChatbotActivity.newIntent(mContext))
                    }
                    2 -> {
                        NewsUtils.openNews(mContext, floatDetail.newsType, floatDetail.linkContentId.toString())
                    }
                    3 -> {
                        startActivity(WebViewActivity.newIntent(mContext, (0), floatDetail.linkUrl))
                    }
                    4 -> {
                        startActivity(Intent(context, PoliticalSituationActivity::class.java))
                    }
                    5 -> {
                        UgcTopicActivity.startTopicActivity(requireContext(), floatDetail.linkContentId?.toString())
                    }
                }
            }
        })
        requireView().findViewById<View>(R.id.ivOpenLive).setOnClickListener(this)
        requireView().findViewById<View>(R.id.ivEpaper).setOnClickListener(this)
        requireView().findViewById<View>(R.id.llSearch).setOnClickListener(this)
        // Switches MainActivity to its other tab instead of paging inside this fragment.
        requireView().findViewById<ThemeTextView>(R.id.tab_feika).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (activity as MainActivity).selectTab(true)
            }
        })
    }

    /**
     * Hands the horizontal scroll container to the channel tab so it can manage its own scrolling.
     */
    private fun setupChannelTab() {
        val channelTab = requireView().findViewById<FeiKaXTabLayout>(R.id.channel_tab)
        val horizontalScrollView = requireView().findViewById<HorizontalScrollView>(R.id.horizontalScroll)
        channelTab.initViews(horizontalScrollView)
    }

    /**
     * Rebuilds all channel pages from channels. A null or empty list clears fragments and returns
     * before the adapter or tabs are touched.
     */
    private fun initNewsFragments() {
        LogUtils.logError("HomeFragment initNewsFragment")
        fragments.clear()
        if (channels.isNullOrEmpty()) {
            return
        }
        for (i in channels!!.indices) {
            val channelId = channels!![i].channelId
            // Known channel ids get dedicated fragments; any other id falls back to a plain news
            // list for that channel.
            val fragment = when (channelId) {
                1 -> {
                    RecommendNewsFragment.newInstance(channelId)  //新闻
                }
                9 -> {
                    NewsAroundFragment.newInstance(channelId) //同城
                }
                101 -> {
                    EPaperMainFragment.newInstance(channelId)  //电子报
                }
                6001 -> {
                    PicListFragment()  //图集
                }
                6004 -> {
                    ZijinhaoFragment()
                }
                6005 -> {
                    GovernmentSubscribeFragment.newInstance(true)   //订阅
                }
                else -> {
                    NewsListFragment.newInstance(channelId) //普通新闻列表 栏目
                }
            }
            fragments.add(fragment)
        }

        if (pagerAdapter == null) {
            pagerAdapter = ChannelPagerAdapter(childFragmentManager)
        }
        // The adapter receives fragments and channels together, so both lists must stay the same
        // length and order.
        pagerAdapter!!.setData(fragments, channels)
        viewPager!!.adapter = pagerAdapter
        // Keeps every channel page alive off screen; for example, 8 channels give a limit of 7.
        // The list is non-empty here, so the value is at least 0.
        viewPager!!.offscreenPageLimit = (channels?.size ?: 1) - 1
        if (feikaTabEnabled) {
            requireView().findViewById<ThemeTextView>(R.id.tab_feika).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ThemeTextView>(R.id.tab_feika).visibility = View.GONE
        }
        (activity as MainActivity).updatePagingState(feikaTabEnabled)
        tabLayout!!.setTabIndicatorWidth(0.67f)
        // Tabs are bound after the adapter is set, so their titles come from the new data.
        tabLayout!!.setupWithViewPager(viewPager)
        // The first channel flagged with showFlag 1 becomes the opening page and is tracked; if
        // none is flagged, the pager keeps its current item.
        for (i in channels!!.indices) {
            if (channels!![i].showFlag == 1) {
                viewPager!!.currentItem = i
                trackChannelEvent(channels!![i].channelId, channels!![i].name)
                break
            }
        }
    }

    /**
     * Reloads only channels and logo, not the floating button; called from the event bus observer.
     */
    fun loadData2() {
        presenter.initChannels()
        presenter.loadChannelLogo()
    }

    /**
     * Stops the pull-to-refresh state of the current page, using the method each page type
     * exposes; other page types are ignored.
     */
    fun refreshCurrentFragment() {
        pagerAdapter?.let { adapter ->
            viewPager?.let { viewPager ->
                val fragment = adapter.getItem(viewPager.currentItem)
                when (fragment) {
                    is NewsListFragment -> {
                        fragment.stopRefresh()
                    }
                    is PicListFragment -> {
                        fragment.stopRefresh()
                    }
                    is ZijinhaoFragment -> {
                        fragment.finishRefreshing()
                    }
                }
            }
        }
    }

    /**
     * With no second-theme URL it shows the bundled default logo at original size; otherwise it
     * shows the themed image URL.
     */
    private fun loadLogo() { // 加载logo
        mainLogo?.run {
            if (TextUtils.isEmpty(ThemeManager.getSecondThemeUrl())) {
                val options = RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).error(R.drawable.ic_home_logo_defalut).placeholder(R.drawable.ic_home_logo_defalut)
                Glide.with(requireContext()).load(R.drawable.ic_home_logo_defalut).apply(options).into(this)
            } else {
                updateImgUrl(ThemeManager.getSecondThemeUrl())
            }
        }
    }

    /**
     * Shown at most once: the preference flag is written right after show, so later calls skip it.
     */
    private fun showGuideView() {
        if (!SharedPreferencesMgr.getBoolean("feika_show", false)) {
            val inflater = LayoutInflater.from(activity)
            val deco = inflater.inflate(R.layout.layout_decor, activity?.window?.decorView as ViewGroup, false)
            (deco.findViewById<View>(R.id.iv_deco) as ImageView).setImageResource(R.drawable.ic_guide_feika)
            val helper = GuideViewHelper(activity)
            helper.addView(view?.findViewById<View>(R.id.feika_line), BottomStyle(deco,
                    requireContext().dp(0)))
                    .type(LightType.Image)
                    .autoNext()
                    .onDismiss(GuideView.OnDismissListener {
                    }).show()
            SharedPreferencesMgr.putBoolean2("feika_show", true)
        }
    }

    /**
     * Falls back to the JSON cached by showChannels. With nothing usable cached, the parse may
     * yield null, which initNewsFragments treats as no channels.
     */
    fun onGetOnlineChannelOnError() {
        val channelStr: String = SharedPreferencesMgr.getString(ConstanceValue.dataChannel2Key, "")
        val type = object : TypeToken<List<Channel2>>() {}.type
        channels = gson.fromJson(channelStr, type)
        initNewsFragments()
    }

    /**
     * The null check and ?. both guard against calls arriving before findViews.
     */
    override fun showChannelLogo(logoUrl: String) {
        if (mainLogo != null) {
            mainLogo?.updateImgUrl(logoUrl)
        }
    }

    /**
     * Caches the list before rebuilding so that a later failed online fetch can reuse it.
     */
    override fun showChannels(list: MutableList<Channel2>?) {
        channels = list
        SharedPreferencesMgr.putString2(ConstanceValue.dataChannel2Key, gson.toJson(list))
        initNewsFragments()
    }

    override fun showDefaultLogo() {
        loadLogo()
    }

    /**
     * Starts three presenter requests whose results come back through the IHomeView callbacks.
     */
    override fun lazyLoad() {
        presenter.initChannels()
        presenter.loadChannelLogo()
        presenter.loadFloatWindow()
    }

    /**
     * The first time the fragment becomes visible it triggers lazyLoad, once, through firstLoad;
     * then only the current page is told it is visible.
     */
    override fun onVisible() {
        isVisibleToUser = true
        if (firstLoad) {
            lazyLoad()
            firstLoad = false
        }
        val index = viewPager!!.currentItem
        // Guards against the period before channels load, when fragments is still empty.
        if (index < 0 || index >= fragments.size) return
        val channelFragment = fragments[index]
        when (channelFragment) {
            is BaseMainFragment -> {
                channelFragment.onVisible()
            }
            is BaseFragment<*, *> -> {
                channelFragment.onVisible()
            }
        }
    }

    /**
     * Unlike onVisible, this notifies every child page, not just the current one.
     */
    override fun onInvisible() {
        super.onInvisible()
        val fragmentSize = fragments.size
        for (i in 0 until fragmentSize) {
            val channelFragment = fragments[i]
            when (channelFragment) {
                is BaseMainFragment -> {
                    channelFragment.onInvisible()
                }
                is BaseFragment<*, *> -> {
                    channelFragment.onInvisible()
                }
            }
        }
    }

    /**
     * Caches views, attaches the tab listener and applies theme styling to the header views
     * together.
     */
    override fun findViews(view: View) {
        tabLayout = requireView().findViewById(R.id.tab_layout)
        viewPager = requireView().findViewById(R.id.view_pager)
        editChannelIcon = requireView().findViewById(R.id.edit_channel)
        mainLogo = requireView().findViewById(R.id.main_logo)
        chatbotDragView = requireView().findViewById(R.id.fab_chatbot)
        tabLayout!!.addCustomTabListener(object : XTabLayout.OnTabSelectedListener {
            // Selecting a tab scrolls list pages to the top; news lists may refresh instead.
            override fun onTabSelected(tab: XTabLayout.Tab) {
                val fragment = pagerAdapter!!.getItem(tab.position)
                when (fragment) {
                    is NewsListFragment -> {
                        fragment.scrollToTopOrRefresh()
                    }
                    is PicListFragment -> {
                        fragment.scrollToTop()
                    }
                }
            }

            // Reselecting a tab tracks that channel; the bounds check protects against a channel
            // list shorter than the tab positions.
            override fun onTabReselected(tab: XTabLayout.Tab) {
                if (channels != null) {
                    if (channels!!.size > tab.position) {
                        val channel2 = channels!![tab.position]
                        trackChannelEvent(channel2.channelId, channel2.name)
                    }
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }
        })
        setupChannelTab()
        val app_bar = requireView().findViewById<ThemeSkinMaterialAppBarLayout>(R.id.app_bar)
        val channel_tab = requireView().findViewById<FeiKaXTabLayout>(R.id.channel_tab)
        val tab_feika = requireView().findViewById<ThemeTextView>(R.id.tab_feika)
        val search_ico = requireView().findViewById<ThemeImageView>(R.id.search_ico)
        val main_logo = requireView().findViewById<ThemeMainLogoImageView>(R.id.main_logo)
        val live_ico = requireView().findViewById<ThemeImageView>(R.id.live_ico)
        val zjs_epaper = requireView().findViewById<ThemeImageView>(R.id.zjs_epaper)
        val edit_channel = requireView().findViewById<ThemeImageView>(R.id.edit_channel)
        ThemeManager.applyTopViews(app_bar, channel_tab, tab_feika, search_ico, main_logo,
                live_ico, zjs_epaper, edit_channel)
    }

    override fun hideFloat() {
        view?.findViewById<XiaojinDragView>(R.id.fab_chatbot)?.visibility = View.GONE
    }

    /**
     * A null detail leaves the floating button as it is.
     */
    override fun showFloatDetail(floatDetail: FloatDetail?) {
        if (floatDetail != null) {
            view?.findViewById<XiaojinDragView>(R.id.fab_chatbot)?.bindFloatDetail(floatDetail)
        }
    }

    /**
     * The search screen is opened for a result with request code 36.
     */
    override fun onClick(v: View) {
        val activity = activity
        when (v.id) {
            R.id.ivEpaper -> {
                trackChannelEvent(101, "电子报")
                startActivity(Intent(getActivity(), EPaperActivity::class.java))
            }
            R.id.llSearch -> {
                startActivityForResult(Intent(getActivity(), SearchActivity::class.java), 36)
            }
            R.id.edit_channel -> {
                startActivity(Intent(mContext, ChannelSubscribeActivity::class.java))
            }
            R.id.ivOpenLive -> {
                trackChannelEvent(6002, "直播")
                activity?.let {
                    LiveListActivity.startActivity(it, true)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Channel type 6 is looked up as channel id 2000. If no channel matches, index stays 0, so the
     * first page is shown. Only for type 6 is the info passed to the page, and only when that page
     * is a NewsCityFragment.
     */
    fun switchToChannel(channelInfo: ChannelInfo) {
        var channelId = channelInfo.id
        when (channelInfo.channel_type) {
            6 -> channelId = 2000
        }
        var index = 0
        for (i in channels.orEmpty().indices) {
            if (channels!![i].channelId.toLong() == channelId) {
                index = i
                break
            }
        }
        if (channelInfo.channel_type == 6) {
            (fragments.getOrNull(index) as? NewsCityFragment)?.setChannelInfo(channelInfo)
        }
        viewPager!!.currentItem = index
    }

    /**
     * Removes the listener added in onViewCreated so the activity does not keep calling into a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (activity as MainActivity).removeTouchListener(touchListener)
    }

    /**
     * Watches the activity's touches and never consumes them, because it always returns false.
     * While the floating button is shown and not being dragged, a vertical move of more than twice
     * its slop hides it to the edge; for example, a slop of 8 hides it after more than 16 px.
     */
    private val touchListener: FragmentTouchListener = object : FragmentTouchListener {
        private var downY = 0f
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (chatbotDragView == null || !chatbotDragView!!.isShow || chatbotDragView!!.isMove) {
                return false
            } else {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downY = event.rawY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (Math.abs(event.rawY - downY).toInt() > chatbotDragView!!.slop * 2) {
                            chatbotDragView!!.hideToEdge()
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * Fades the header with collapse. Integer math gives alpha = (100 - |offset*100/range|)/100;
     * for example, range 200 and offset -50 give 25, so alpha is 0.75.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (appBarScrollRange == 0) {
            appBarScrollRange = appBarLayout.totalScrollRange
        }
        if (appBarScrollRange > 0) {
            val alpha = (100 - abs(verticalOffset * 100 / appBarScrollRange)).toFloat() / 100
            val currentAlpha = view?.findViewById<ConstraintLayout>(R.id.layout_header)?.alpha
            // Skips the view update when the header is already fully shown or fully hidden at that
            // value.
            if ((currentAlpha == 1f && alpha == 1f) || (currentAlpha == 0f && alpha == 0f)) return
            view?.findViewById<ConstraintLayout>(R.id.layout_header)?.alpha = alpha
        }
    }

    /**
     * Refreshes the current page only after more than 5 minutes (300000 ms) in the background
     * while on the home tab; the timestamp is cleared either way.
     */
    override fun onResume() {
        super.onResume()
        if (lastStopTime > 0 && System.currentTimeMillis() - lastStopTime > 5 * 60 * 1000 && MainActivity.isHomeTab()) {
            refreshCurrentFragment()
        }
        lastStopTime = 0
    }

    override fun onStop() {
        super.onStop()
        // Records the time only when the whole app is in the background, so moving to another
        // screen of the app does not count.
        if (!ActivityManager.instance.isAppForeground() && MainActivity.isHomeTab()) {
            lastStopTime = System.currentTimeMillis()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Data loads here only if both this fragment and its parent are visible; otherwise
        // onVisible loads it later through firstLoad.
        var isParentVisible = !isHidden && userVisibleHint
        if (parentFragment != null) isParentVisible = isParentVisible && (!requireParentFragment().isHidden && requireParentFragment().userVisibleHint)
        if (isParentVisible && firstLoad) {
            showGuideView()
            lazyLoad()
            firstLoad = false
        }
        (activity as MainActivity).addTouchListener(touchListener)
        // Another screen can post this event to reload the channel list and the logo. The observer
        // follows this fragment's view lifecycle.
        LiveEventBus.get("home_channel_refresh", Boolean::class.java).observe(viewLifecycleOwner, Observer<Boolean> {
            // Reloads the channel list and the logo when the event is received.
            loadData2()
        })
    }
}
