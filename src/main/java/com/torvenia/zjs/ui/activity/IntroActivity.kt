/*
 * An entry screen that runs a privacy-consent gate and, on first run, shows a six-page intro
 * pager. Once consent is given, either now or earlier, navigateNext takes over. It requests
 * start-page settings, which set the skin mode, and turns a custom-scheme deep link into a sticky
 * EventBus event. It then either finishes or forwards to OriginActivity. Because the events are
 * sticky, a screen that registers later can still receive them after this activity has finished.
 * If the user declines consent, the activity finishes without navigating.
 */
package com.torvenia.zjs.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.extentions.RxUtil
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.MD5Util
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.base.NewsObserver
import com.torvenia.zjs.event.NewsWebEvent
import com.torvenia.zjs.event.WebEvent
import com.torvenia.zjs.model.ResultResponse
import com.torvenia.zjs.model.StartImage
import com.torvenia.zjs.network.Api
import com.torvenia.zjs.ui.fragment.IntroPageFragment
import com.torvenia.zjs.ui.view.customDialog.UserPrivacyDialog
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.Utils
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class IntroActivity : BaseSkinCompatActivity() {
    /**
     * Read once, lazily; it defaults to true when the key has never been stored.
     */
    private val isFirstIn by lazy {
        SharedPreferencesMgr.getBoolean("isFirstIn", true)
    }

    /**
     * Built lazily on first use. Accepting runs navigateNext and then notifies the application;
     * declining finishes the activity.
     */
    private val userPrivacyDialog by lazy {
        UserPrivacyDialog.newInstance().apply {
            setClickListener(object : UserPrivacyDialog.OnClick {
                override fun onResult(result: Boolean) {
                    if (result) {
                        navigateNext()
                        ZJSApplication.getInstance().onPrivacyAccepted()

                    } else {
                        finish()
                    }

                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies when the window decor is created.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        //设置状态栏颜色透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT

            // These flags let the layout draw behind the now-transparent status and navigation
            // bars.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }


        // The pager layout is set only on first run; on later runs no content view is set, because
        // navigateNext forwards to OriginActivity and finishes.
        if (isFirstIn) {
            // 布局
            setContentView(R.layout.activity_intro)

            // offscreenPageLimit 2 keeps up to two pages on each side of the current page alive.
            findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 2
            findViewById<ViewPager>(R.id.view_pager).adapter = IntroPageAdapter(supportFragmentManager)
        }
        checkPrivacyAndProceed()


    }

    private fun checkPrivacyAndProceed() {
        if (!ZJSApplication.getInstance().isPrivacyAccepted()) {
            // Checking isVisible keeps a second consent dialog from being shown on top of one
            // already open.
            if (!userPrivacyDialog.isVisible) {
                userPrivacyDialog.showDialog(supportFragmentManager)
            }
        } else {
            navigateNext()
        }
    }

    private fun loadStartImage() {

       val timestamp = Utils.currentTimestamp()
      val screenSize = ZJSApplication.getInstance().screenSize2
         val equipmentType = ZJSApplication.getInstance().equipmentType2
         val version = ZJSApplication.getInstance().version2
        val deviceId = UserUtils.getDeviceId()

        // The digest input joins the parts in this exact order, with signKey before timestamp, so
        // reordering them changes the MD5 value sent as the last argument.
        val sign = equipmentType + deviceId+ version+screenSize+ ConstanceValue.signKey +timestamp

        Api.services.getOriginPage(equipmentType, deviceId, version,screenSize, ConstanceValue.signKey, timestamp,
                MD5Util.md5(sign))
                .compose(RxUtil.create())
                .subscribe(object : NewsObserver<StartImage?>() {
                    override fun onSuccess(response: StartImage?) {
                        // A null body leaves the skin mode unchanged; only a non-null StartImage
                        // updates the mode and reloads the skin.
                        response?.let {
                            ZJSApplication.getInstance().setSkinMode(it.mode)
                            loadSkinMode()
                        }
                    }
                    override fun onResponse(response: ResultResponse<StartImage?>) {

                    }


                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    private fun navigateNext() { // 有可能是通过scheme后台调起的页面
        loadStartImage()
        handleSchemeIntent()
        // Both the request and the deep-link handling run before this branch, so they happen in
        // all three cases. FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought
        // forward, so the activity just finishes. On first run it stays on the pager.
        if (intent != null && intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
        } else if (isFirstIn) { // 首次进入停留在引导页
        } else {
            startOriginActivity(intent)
            finish()
        }
    }

    private fun handleSchemeIntent() {
        // The whole deep-link path is skipped unless the intent's scheme equals this string
        // exactly.
        if ("quaterel" == intent.scheme) {
            // dynamicId 不为空时跳转动态
            // jumpType 在 dynamicId 为空时使用

            val dynamicId = intent.data?.getQueryParameter("dynamicId")
            val jumpType = intent.data?.getQueryParameter("jumpType")
            // Precedence: a non-empty dynamicId wins, then jumpType, and only when both are empty
            // is the newsId form read.
            if (!TextUtils.isEmpty(dynamicId)) {
                val dynamicType = intent.data?.getQueryParameter("dynamicType")
                // dynamicType "2" maps to 2; any other value, or a missing one, maps to 1. For
                // example, dynamicId=5&dynamicType=2 posts NewsWebEvent(1, 2, "5").
                val event = NewsWebEvent(1, if (dynamicType == "2"){
                    2
                }else{
                    1
                }, dynamicId)
                EventBus.getDefault().postSticky(event)

            } else if (!TextUtils.isEmpty(jumpType)) {
                val event = WebEvent(jumpType)

                // jumpType "2" or "3" carries leaderId, while "0" or "1" carries fmAudioId and
                // fmAlbumId. Any other value builds the event but never posts it.
                when (jumpType) {
                    "2", "3" -> {
                        val id = intent.data?.getQueryParameter("leaderId")
                        event.param0 = id

                        EventBus.getDefault().postSticky(event)
                    }
                    "0", "1" -> {
                        val radioId = intent.data?.getQueryParameter("fmAudioId")
                        val req = intent.data?.getQueryParameter("fmAlbumId")
                        event.param0 = radioId
                        event.param1 = req
                        EventBus.getDefault().postSticky(event)
                    }

                }
            } else { // 直接跳转指定文章
                try {
                    // A non-numeric type throws NumberFormatException, and the catch below
                    // swallows it, so nothing is posted. Both type and newsId must be present for
                    // an event to be posted.
                    val type = intent.data?.getQueryParameter("type")
                    val contentType = if (type != null) {
                        Integer.parseInt(type!!)
                    } else {
                        null
                    }
                    val id = intent.data?.getQueryParameter("newsId")
                    val linkUrl = intent.data?.getQueryParameter("linkUrl")
                    if (contentType != null && id != null) {
                        val webEvent = NewsWebEvent(0, contentType, id)
                        // linkUrl is attached only when contentType is 8. For example,
                        // type=8&newsId=3&linkUrl=u posts NewsWebEvent(0, 8, "3") with extra "u".
                        if (linkUrl != null && contentType == 8) {
                            webEvent.extra = linkUrl
                        }
                        EventBus.getDefault().postSticky(webEvent)
                    }
                } catch (e: NumberFormatException) {
                }

            }

        }
    }

    private inner class IntroPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Positions 0 to 5 each map to an IntroPageFragment built from that position.
         */
        override fun getItem(position: Int): Fragment {
            return IntroPageFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return 6
        }
    }

    private fun startOriginActivity(intent: Intent) {
        val intent_ = Intent(this, OriginActivity::class.java)
        // Callers pass the activity's own intent, so this check and the bundle copied from
        // getIntent() come from the same Intent.
        if (intent.getBundleExtra("jpush_open") != null) {
            intent_.putExtra("jpush_open", getIntent().getBundleExtra("jpush_open"))
        }
        startActivity(intent_)
    }

}
