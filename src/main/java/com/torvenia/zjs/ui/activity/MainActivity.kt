/*
 * Hosts the home screen as a two-page ViewPager, with a FeiKaFragment on page 0 and a MainFragment
 * on page 1, and opens on page 1. onCreate registers with EventBus, posts a flag on Bus and opens
 * any notification bundle in the launch intent. Each onResume shows the privacy dialog, or runs
 * the update check once privacy is accepted. Sticky NewsWebEvent and WebEvent posts are consumed
 * on the main thread and turned into navigation. Fragments can register touch listeners, and can
 * lock or switch the pager through updatePagingState and selectTab, which read the shared homeTab
 * flag.
 */
package com.torvenia.zjs.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.jpush.android.api.JPluginPlatformInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.core.bus.Bus
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.BaseSlideActivity
import com.torvenia.zjs.event.NewsWebEvent
import com.torvenia.zjs.event.WebEvent
import com.torvenia.zjs.jpush.JPushUtils
import com.torvenia.zjs.jpush.buildDetailIntentFromJson
import com.torvenia.zjs.listener.FragmentTouchListener
import com.torvenia.zjs.ugc.utils.FeedIntent
import com.torvenia.zjs.ui.fragment.FeiKaFragment
import com.torvenia.zjs.ui.fragment.FragmentController
import com.torvenia.zjs.ui.view.customDialog.UserPrivacyDialog
import com.torvenia.zjs.utils.LiveKit
import com.torvenia.zjs.utils.LogUtils
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.showToast
import com.torvenia.zjs.utils.versionupdate.UpdateManager
import com.umeng.socialize.UMShareAPI

import io.reactivex.disposables.CompositeDisposable
import io.rong.imlib.RongIMClient

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.fenlaro.mobile.lib.fm.model.bean.TrackListReq

class MainActivity : BaseSlideActivity() {

    /**
     * Each listener gets every MotionEvent in dispatchTouchEvent before the view tree does;
     * fragments add and remove themselves here.
     */
    private val touchListeners = ArrayList<FragmentTouchListener>()

    /**
     * Cleared in onStop, so subscriptions held here last only while the activity is visible.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created lazily by checkUpdate and set back to null in onDestroy after its dialogs are
     * dismissed.
     */
    private var updateManager: UpdateManager? = null

    override fun initView() {
        setContentView(R.layout.activity_main)
    }

    override fun initData() {
    }

    override fun initListener() {
        // connectRongCloud skips the connect when LiveKit already reports a connection.
        connectRongCloud(ZJSApplication.getInstance().getSessionToken())
    }

    override fun loadData() {
        var adapter = InnerPagerAdapter(supportFragmentManager)
        view_pager_main.adapter = adapter
        // Page 1 is MainFragment, so the screen opens on it with FeiKaFragment one swipe to the
        // left.
        view_pager_main.currentItem = 1
        view_pager_main.setPagingEnabled(true)
    }

    // Checks for a new version and shows the update dialog when an update must be installed
    fun checkUpdate() {
        if (updateManager == null) {
            updateManager = UpdateManager()
        }
        // The check is started again on each call until isCheckSucceeded turns true.
        if (!updateManager!!.isCheckSucceeded) {
            updateManager!!.checkUpdate(this, object : UpdateManager.VersionUpdateListener {
                override fun onUpdateFound() {
                }

                // A skipped update leads on to the notification settings dialog.
                override fun onUpdateSkipped() {
                    JPushUtils.showOpenNotificationSettingsDialog(this@MainActivity)
                }
            }, true)
        }
        // This test runs even when no check was started on this call, so while
        // isForceUpdateBlocking stays true the dialog is shown again on every resume.
        if (updateManager!!.isForceUpdateBlocking) {
            System.out.println("XXPermissions checkUpdate showVersionUpdateDialog ")
            updateManager!!.showUpdateDialog(this)
        }
    }


    /**
     * Until privacy is accepted, only the dialog is shown, and the isVisible test keeps it from
     * being shown twice; the update check is held back.
     */
    fun showPrivacyOrCheckUpdate() {
        if (!ZJSApplication.getInstance().isPrivacyAccepted()) {
            if (!userPrivacyDialog.isVisible) {
                userPrivacyDialog.showDialog(supportFragmentManager)
            }
            return
        }

        checkUpdate()
    }

    /**
     * Built on first use and then reused; agreeing records the acceptance and starts the update
     * check, refusing closes the activity.
     */
    val userPrivacyDialog by lazy {
        UserPrivacyDialog.newInstance().apply {
            setClickListener(object : UserPrivacyDialog.OnClick {
                override fun onResult(agree: Boolean) {
                    if (agree) {
                        ZJSApplication.getInstance().onPrivacyAccepted()
                        this@MainActivity.checkUpdate()
                    } else {
                        this@MainActivity.finish()
                    }
                }
            })
        }
    }


    /**
     * Time in ms of the back press that last showed the exit tip; 0 means there has been none yet.
     */
    private var lastBackPressed: Long = 0

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back key presses go to handleBackPress instead of super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun handleBackPress() {
        // A press at t=5000 after one at t=4000 gives 1000, which is not above 2000, so the
        // activity exits; a press at t=7000 gives 3000, so it only shows the tip again and
        // restarts the timer.
        if (System.currentTimeMillis() - lastBackPressed > 2000) {
            showToast(getString(R.string.exit_tips))
            lastBackPressed = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    private fun postFmInitFloats() {
        Bus.post("fm_init_fm_floats", true)
    }

    private fun initAppServices() {
        ZJSApplication.getInstance().setCrashReportUser()
    }

    private lateinit var jPluginPlatformInterface: JPluginPlatformInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before onStart, which calls into it; reading this lateinit field earlier
        // would throw.
        jPluginPlatformInterface = JPluginPlatformInterface(this)
        // Registering delivers any sticky NewsWebEvent or WebEvent posted before now to the
        // handlers below.
        EventBus.getDefault().register(this)
        initAppServices()
        postFmInitFloats()
        // When the launch intent has no jpush_open bundle, openPushMessage returns at once.
        openPushMessage(intent.getBundleExtra("jpush_open"))
    }

    /**
     * A tapped notification (JPushReceiver, handed on by the launcher and the splash) opens its content; extras that
     * are no JSON object with a type open nothing, as in OpenClickActivity.
     */
    private fun openPushMessage(open: Bundle?) {
        val extras = open?.getString(ConstanceValue.jpushOpenKey) ?: return
        val json = try { JsonParser.parseString(extras) } catch (e: JsonParseException) { return }
        val type = (if (json.isJsonObject) json.asJsonObject["type"] else null) ?: return
        // The raw extras string goes to buildDetailIntentFromJson together with the type; when it
        // returns null, nothing is started.
        buildDetailIntentFromJson(this, type.asInt, extras)?.let { startActivity(it) }
    }

    override fun onDestroy() {
        // Unregistered first, so no event handler runs while the activity is being torn down.
        EventBus.getDefault().unregister(this)
        if (updateManager != null) {
            updateManager!!.dismissDialogs()
        }
        updateManager = null
        super.onDestroy()
        // These run after super.onDestroy and release the share API, reset FragmentController and
        // drop the LiveKit connection made in connectRongCloud.
        UMShareAPI.get(this).release()
        FragmentController.reset()
        LiveKit.disconnect()
    }


    override fun onResume() {
        super.onResume()
        showPrivacyOrCheckUpdate()
    }

    override fun onStart() {
        super.onStart()
        jPluginPlatformInterface.onStart(this)
    }

    override fun onStop() {
        // clear, unlike dispose, leaves the CompositeDisposable able to take new subscriptions
        // after a restart.
        disposables.clear()
        super.onStop()
        jPluginPlatformInterface.onStop(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun schemeOpenNews(event: NewsWebEvent?) {
        // The sticky event is removed before handling, so it is handled once and is not delivered
        // again on a later registration.
        EventBus.getDefault().removeStickyEvent(event)
        openNewsEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun schemeOpenNews(event: WebEvent?) {
        EventBus.getDefault().removeStickyEvent(event)
        event ?: return
        // Unknown types do nothing. Type 1 passes an empty string when param0 is null; type 3
        // needs param0 to parse as a Long, so "42" opens column 42 while "abc" opens nothing.
        when (event.type) {
            "0" -> ARouter.getInstance().build("/fm/Detail")
                    .withString("albumId", event.param1)
                    .navigation()
            "1" -> ARouter.getInstance().build("/fm/Track")
                    .withParcelable("trackListReq", TrackListReq(event.param0 ?: "", event.param1, null))
                    .navigation()
            "2" -> startActivity(Intent(this, PoliticalSituationActivity::class.java))
            "3" -> event.param0?.toLongOrNull()?.let {
                startActivity(PoliticalSituationColumnActivity.newIntent(this, it, true))
            }
        }
    }

    private fun openNewsEvent(event: NewsWebEvent?) {
        event ?: return
        // kind 1 routes to the feed, and type 8 opens the extra in WebViewActivity. All other
        // items go through NewsUtils.
        if (event.kind == 1) {
            FeedIntent.openFeed(this, event.type, event.newsId)
        } else {
            if (event.type == 8) {
                startActivity(WebViewActivity.newIntent(this, 0, event.extra))
                return
            }
            NewsUtils.openNews(this, event.type, event.newsId, -1L)
        }
    }


    private fun connectRongCloud(token: String) {
        if (!LiveKit.isConnected()) {
            LiveKit.connect(token, object : RongIMClient.ConnectCallback() {

                override fun onDatabaseOpened(status: RongIMClient.DatabaseOpenStatus?) {
                }

                override fun onSuccess(userId: String) {
                    LogUtils.logInfo("connected to rongCloud succeed")
                }

                override fun onError(code: RongIMClient.ConnectionErrorCode?) {
                }
            })
        }
    }

    fun addTouchListener(listener: FragmentTouchListener) {
        touchListeners.add(listener)
    }

    fun removeTouchListener(listener: FragmentTouchListener) {
        touchListeners.remove(listener)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Listener results are ignored, and the event still reaches the view tree through super.
        touchListeners.forEach { it.onTouchEvent(event) }
        return super.dispatchTouchEvent(event)
    }


    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * for a page that has no fragment yet.
     */
    private inner class InnerPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                FeiKaFragment.newInstance()
            } else {
                MainFragment()
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

    fun updatePagingState(isMainTabSelected: Boolean) {
        // Returns while the activity is finishing, so a late call leaves the pager alone.
        if (isFinishing) return
        // Sliding stays on only when the caller's main tab is selected and the shared homeTab flag
        // is set; otherwise the pager is locked and moved back to page 1, the MainFragment.
        val canPageSlide = isMainTabSelected && MainActivity.isHomeTab()
        if (canPageSlide) {
            view_pager_main.setPagingEnabled(true)
        } else {
            view_pager_main.setPagingEnabled(false)
            view_pager_main.currentItem = 1
        }
    }

    fun selectTab(isMainPageTab: Boolean) {
        if (isFinishing) return
        // true moves to page 0 (FeiKaFragment) and false to page 1 (MainFragment), with animation.
        view_pager_main.setCurrentItem(if (isMainPageTab) 0 else 1, true)
    }


    override fun supportSlideBack(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to UMShareAPI before the scan result is handled.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        when {
            // A result with code 0x00A1 carries a scan_result string, which is opened as a URL;
            // when there are no extras, nothing opens.
            resultCode == 0x00A1 -> {
                val extras = data!!.extras ?: return
                val scanResult = extras.getString("scan_result")
                NewsUtils.openUrl(mContext, scanResult)
            }
        }
    }

    companion object {
        /**
         * Shared by every MainActivity instance; volatile makes a value written by setHomeTab on
         * one thread visible to isHomeTab on another.
         */
        @Volatile
        private var homeTab = false

        fun isHomeTab(): Boolean {
            return homeTab
        }

        fun setHomeTab(selected: Boolean) {
            homeTab = selected
        }
    }
}
