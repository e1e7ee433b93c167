package com.torvenia.zjs.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.torvenia.common.component.viewGroup.mvp.BaseSlideBackActivity
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.NetworkUtil
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.common.utils.WebHelper
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.model.Share
import com.torvenia.zjs.ui.view.Sneaker
import com.torvenia.zjs.utils.DensityUtils
import com.torvenia.zjs.utils.NewsUtils
import com.torvenia.zjs.utils.UserUtils
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.addQRCodeScan
import com.torvenia.zjs.utils.showShareDialog
import com.orhanobut.logger.Logger
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_web_view.*

import org.jetbrains.anko.topPadding

class AdvertisementActivity : BaseSlideBackActivity() {

    /**
     * Lazily created handler that acts only on WHAT_HANDLER_MSG. If the page has no img element,
     * the injected script fails in the page and thumb keeps its previous value.
     */
    private val mHandler by lazy {
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                if (msg.what == WHAT_HANDLER_MSG) {
                    // 取页面第一张图片作为分享缩略图
                    web_view.loadUrl("javascript:window.location.assign('shareimg://'+document.getElementsByTagName('img')[0].src)")
                }

            }
        }
    }

    lateinit var webSetting: WebSettings
    /**
     * Cleared only by the close button, so that back then finishes the activity instead of
     * stepping through page history.
     */
    var isGoBack = true
    var thumb: String? = null//分享用的缩略图地址
    /**
     * Set from the received page title, or from url when that title is blank; stays empty until a
     * title arrives.
     */
    private var title = ""
    /**
     * Filled from EXTRA_URL in onCreate before the first load, and later used as the share link.
     */
    var url = ""

    private fun addUserReward() {
        // Requests 6 reward points; the message passed to the callback is shown in a Sneaker under
        // a fixed heading.
        UserUtils.addRewardPoint(6) {
            Sneaker.with(this).show("看广告", it)
        }
    }
    private fun showShareDialog() {
        // top offsets the dialog by the status bar height plus 48dp in pixels, e.g. 72px + 144px =
        // 216px at 3x density.
        showShareDialog(
            Share(
                newsId = null,
                title = title.orEmpty(),
                thumb = thumb,
                description = title,
                shareUrl = url,
                top = this.getStatusBarHeight() + DensityUtils.dpToPx(48f).toInt()
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to UMShareAPI after the default handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

    }

    override fun onBackPressed() {
        // Steps back in WebView history while history exists and the close button has not been
        // pressed; otherwise the activity closes.
        if (web_view.canGoBack() && isGoBack) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        // The toolbar needs this padding because the window below is laid out behind the
        // transparent status bar.
        toolbar.topPadding = this.getStatusBarHeight()
        setSupportActionBar(toolbar)


        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content extend behind the status bar,
            // which the toolbar padding compensates for.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val isNightMode =  !BaseApp.INSTANCE.isDay
        // In day mode the light status and navigation bar flags are ORed in; in night mode they
        // are masked out with their inverses, leaving the other flags intact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = window.decorView
            if (!isNightMode) {
                //根据图片是否反色要思考设置黑色还是白色
                decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
        webSetting = web_view.settings
        webSetting.javaScriptEnabled = true//支持js
        webSetting.useWideViewPort = true//将图片调整到适合webview的大小
        webSetting.loadWithOverviewMode = true// 缩放至屏幕的大小
        webSetting.loadsImagesAutomatically = true//支持自动加载图片
        webSetting.defaultTextEncodingName = "utf-8"//设置编码格式
        // When NetworkUtil.isNetworkAvailable is false, cached pages are used even if expired, and the network only
        // on a cache miss.
        webSetting.cacheMode = if (NetworkUtil.isNetworkAvailable(this)) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSetting.domStorageEnabled = true
        webSetting.databaseEnabled = true
        webSetting.setAppCacheEnabled(true)
        webSetting.pluginState = WebSettings.PluginState.ON
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE//5.0以上混合模式采用兼容模式
        }
        web_view.removeJavascriptInterface("searchBoxJavaBridge_")
        web_view.removeJavascriptInterface("accessibilityTraversal")
        web_view.removeJavascriptInterface("accessibility")

        // EXTRA_URL must be present: the !! throws if it is missing or null, as it is when
        // newIntent is called with its default url.
        url = intent.getStringExtra(EXTRA_URL)!!
        web_view.loadUrl(url)
        // Appends the app's version code and then a &zjsnews.cn tag to the WebView's user agent.
        webSetting.userAgentString = "${webSetting.userAgentString} ZjsApp/${ZJSApplication.instance.versionCode2}"
        webSetting.userAgentString = "${webSetting.userAgentString} &zjsnews.cn"
        web_view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                layout_loading.visibility = View.GONE
                // Removing first keeps one pending thumbnail request, so when several pages finish
                // in turn the script runs once, 11 s after the last.
                mHandler.removeMessages(WHAT_HANDLER_MSG)
                mHandler.sendEmptyMessageDelayed(WHAT_HANDLER_MSG, DELAY_HANDLER_MSG)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let {
                    Logger.d(it)
                    if (it.startsWith("shareimg://")) {
                        thumb = it.substring(11, it.length)

                        return true
                    } else if (WebHelper.isOpenApp(it)) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                            intent.component = null
                            intent.selector = null
                            this@AdvertisementActivity.startActivity(intent)
                        } catch (e: Exception) {
                        }
                    } else {
                        // Other URLs fall through to the default client, which returns false so
                        // the WebView loads them itself.
                        return super.shouldOverrideUrlLoading(view, it)
                    }
                }
                // Reached for a null url and for app-opening URLs; returning true keeps the
                // WebView from loading them.
                return true
            }
        }

        web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // The toolbar shows the raw title, while the share title falls back to url when
                // the title is null or blank.
                tv_title.text = title
                when {
                    title.isNullOrBlank() -> this@AdvertisementActivity.title = url
                    else -> this@AdvertisementActivity.title = title!!
                }
            }
        }
        // Passes the WebView to addQRCodeScan; returning false leaves the long press unconsumed
        // for the WebView's own handling.
        web_view.setOnLongClickListener {
            web_view.addQRCodeScan(this)
            return@setOnLongClickListener false
        }
        // Clearing isGoBack before onBackPressed makes back skip WebView history and close the
        // activity.
        img_close.setOnClickListener {
            isGoBack = false
            onBackPressed()
        }
        // Runs on every onCreate, so a recreated activity requests the reward again.
        addUserReward()

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // A stored value of 1, which is also the default when unset, picks menu_black; any other
        // value picks menu_black_night.
        if (SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1) == 1) {
            menuInflater.inflate(R.menu.menu_black, menu)
        } else {
            menuInflater.inflate(R.menu.menu_black_night, menu)
        }
        return true
    }

    override fun onDestroy() {
        if (web_view != null) {
            (web_view.parent as ViewGroup?)?.removeView(web_view)
            web_view.removeAllViews()
            web_view.destroy()
        }
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // Home goes through onBackPressed, so it also walks WebView history first; every item is
        // still passed to super.
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.menu_share -> {
                showShareDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // The WebView is paused before the activity's own pause and resumed after its resume.
        web_view.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        web_view.onResume()
        // Dismisses a NewsUtils progress dialog for this activity on every resume.
        NewsUtils.dismissProgressDialog(this)
    }

    companion object {
        const val WHAT_HANDLER_MSG = 1
        /**
         * Delay in milliseconds, i.e. 11 seconds, between a finished page load and the thumbnail
         * script.
         */
        const val DELAY_HANDLER_MSG: Long = 11000

        const val EXTRA_URL = "web_url"
        @JvmOverloads
        @JvmStatic
        fun newIntent(context: Context?, url: String? = null): Intent {
            return Intent(context, AdvertisementActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
            }
        }
    }
}
