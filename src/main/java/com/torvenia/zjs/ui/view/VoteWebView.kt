/*
 * A WebView for a vote page that sits inside an XRefreshView and talks to the page through a
 * JavaScript bridge. Setup runs once from init: it registers the bridge, configures settings and
 * the user agent, and installs the page and chrome clients. The page calls canScroller through the
 * bridge, and dispatchTouchEvent then stops the parent from taking over the gesture. Each finished
 * page load pushes the current night mode into the page. Height changes above 50 px are passed to
 * viewHeightChangedListener.
 */
package com.torvenia.zjs.ui.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.common.utils.NetworkUtil
import com.torvenia.common.utils.SharedPreferencesMgr
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.ui.view.XRefreshView.XRefreshView
import com.torvenia.zjs.ui.view.XRefreshView.XWebView
import com.torvenia.zjs.utils.JsInterface
import com.torvenia.zjs.utils.JsWebChromeClient
import com.torvenia.zjs.utils.NewsUtils
import skin.support.widget.SkinCompatSupportable

/**
 * 描述： Webview
 */
class VoteWebView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : XWebView(context, attrs, defStyleAttr), SkinCompatSupportable {
    /**
     * Set by the caller. When it is null, only this view is asked to stop intercepting touches.
     */
    var mParent: XRefreshView? = null
    /**
     * Written only by the page through the bridge. When true, each gesture from down to up or
     * cancel stays with this WebView and is not taken by the refresh parent.
     */
    var canScroller = false
    var viewHeightChangedListener: ViewHeightChangedListener? = null
        set(value) {
            field = value

        }


    /**
     * A stored value of 1, or no stored value, means day mode and sends false. Any other value
     * sends true. The page must define setNightMode, so this is run after onPageFinished.
     */
    override fun applySkin() {
        if (SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1) == 1) {
            loadUrl("javascript:setNightMode(false)")
        } else {
            loadUrl("javascript:setNightMode(true)")
        }
    }

    init {
        initWebView()
    }

    fun initWebView() {
        // These interface names are removed before the bridge is added, so the page can reach only
        // the one registered below.
        this.removeJavascriptInterface("searchBoxJavaBridge_")
        this.removeJavascriptInterface("accessibility")
        this.removeJavascriptInterface("accessibilityTraversal")
        // The page reaches this object under ConstanceValue.nativeBridgeName. Calling
        // canScroller(true) or canScroller(false) switches the touch handling in
        // dispatchTouchEvent.
        this.addJavascriptInterface(object : JsInterface(context, this) {
            @JavascriptInterface
            fun canScroller(isCanScroller: Boolean) {
                this@VoteWebView.canScroller = isCanScroller
            }
        }, ConstanceValue.nativeBridgeName)


        // 0 is a fully transparent color, so the parent's background shows until the page paints.
        setBackgroundColor(0)

        val webSetting = settings
        webSetting.useWideViewPort = true
        webSetting.javaScriptEnabled = true
        webSetting.domStorageEnabled = true
        webSetting.databaseEnabled = true
        webSetting.loadWithOverviewMode = true
        webSetting.setAppCacheEnabled(true)
        webSetting.builtInZoomControls = false
        webSetting.setSupportZoom(false)
        // The network is checked only once, at init. When offline, a cached copy is used if one
        // exists, even if it is stale.
        webSetting.cacheMode = if (NetworkUtil.isNetworkAvailable(context)) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
        isVerticalScrollBarEnabled = true
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        //native 底下新闻页面判断是否夜间模式
        configureUserAgent()

        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                println("VoteWebView onPageFinished  $url, ${view.progress}, ")
                // Posting defers the script until after the callback returns. This gives the
                // page's own scripts a chance to define setNightMode first.
                post { applySkin() }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Links on the current host load in this view. A different host, or no current
                // URL, goes to an outside app. If no app can handle it, the tap does nothing.
                // Returning true means the WebView never loads the link on its own.
                val currentHost = view.url?.let { Uri.parse(it).host }
                if (currentHost != null && currentHost.equals(Uri.parse(url).host, ignoreCase = true)) {
                    loadUrl(url)
                } else {
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                return true
            }
        }

        webChromeClient = object : JsWebChromeClient(context) {
            override fun onReceivedTitle(view: WebView?, title: String?) {
            }
        }
    }

    /**
     * 设置UserAgent的一些信息，和网页对应上
     */
    fun configureUserAgent() {
        // Every "Android" in the default agent is replaced. For example, "Linux; Android 10"
        // becomes "Linux; Android.zjsnews.cn.<size>.night 10" in night mode, and "
        // ZjsApp/<version>" is appended.
        var uaString = "Android.zjsnews.cn." + NewsUtils.getTextSizeName()
        //如果之前设置了夜间模式，先改掉UA
        if (SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1) != 1) {
            uaString += ".night"
        }
        val defaultUaString = WebSettings.getDefaultUserAgent(context) + " ZjsApp/" + ZJSApplication.getInstance().versionCode2
        settings.userAgentString =
            defaultUaString.replace("Android", uaString)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (canScroller) {
            // ACTION_MOVE changes nothing, so the lock set on down holds for the whole gesture.
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    mParent?.requestDisallowInterceptTouchEvent(true)
                    this.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {
                    mParent?.requestDisallowInterceptTouchEvent(false)
                    this.requestDisallowInterceptTouchEvent(false)
                }
                MotionEvent.ACTION_CANCEL -> {
                    mParent?.requestDisallowInterceptTouchEvent(false)
                    this.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun loadUrl(url: String?) {
        super.loadUrl(url)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        println("VoteWebView onSizeChanged  $w, $h,$oldw,$oldh,")
        // Heights of 50 px or less, and unchanged heights, are not reported. For example, 0 to 800
        // is reported, while 800 to 800 and 0 to 40 are not.
        if (h > 50 && h != oldh){
            viewHeightChangedListener?.onHeightChanged(h, oldh)
        }
    }

    interface ViewHeightChangedListener {
        fun onHeightChanged(newHeight: Int, oldHeight: Int)
    }
}
